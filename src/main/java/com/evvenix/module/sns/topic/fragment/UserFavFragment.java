/*
 * Lists one user's topics. onCreateView builds the list with a two-line row adapter and paints it
 * in theme colours. It then sends a single TopicDao request with this fragment as the listener.
 * The callbacks use mEmptyView as a status line: a loading text on start, topic_empty after an
 * answer, loading_failed on error. The ListView shows that line whenever the adapter is empty.
 * onSuccess replaces the adapter's rows with the answer's data.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicListBean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;

/**
 * The topics of "user_id" (the signed-in user when none) of "type": "fav" the ones kept, the
 * default; "my_topic" or "other_topic" the ones written.
 */
public class UserFavFragment extends BaseFragment implements IRequestStatusListener {
    /**
     * Tag sent with the topic request.
     */
    private static final String TAG = "UserTopicFragment";

    private ListView mListView;
    private TextView mEmptyView;
    private ArrayAdapter<TopicBean> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user_fav, container, false);
        mListView = (ListView) mView.findViewById(R.id.user_fav_list);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_text);
        mAdapter = new ArrayAdapter<TopicBean>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView puts the item's toString() into text1; the lines below write the
                // title over it and fill text2, which ArrayAdapter leaves untouched.
                View view = super.getView(position, convertView, parent);
                TopicBean topic = getItem(position);
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                TextView info = (TextView) view.findViewById(android.R.id.text2);
                title.setText(topic.getTitle());
                // topic_info is formatted with the author name first and the reply count second.
                info.setText(getString(R.string.topic_info, topic.getUser_name(), topic.getReplies()));
                // Colours are set on every bind, so the notifyDataSetChanged in onThemeChanged
                // recolours each visible row.
                ThemeUtil.setTextColor(R.attr.t_7, title);
                ThemeUtil.setTextColor(R.attr.t_2, info);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        // Must run after mListView, mEmptyView and mAdapter are assigned, because it uses all
        // three.
        onThemeChanged();

        // TextUtils.isEmpty treats null and "" alike, so with no arguments the request is for the
        // signed-in user's id with type "fav".
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String userId = args.getString("user_id");
        String type = args.getString("type");
        TopicDao dao = new TopicDao();
        dao.setListener(this);
        // Request code 0; the callbacks ignore the code because this is the only request sent.
        dao.getUserTopicList(0, TAG, TextUtils.isEmpty(userId) ? AppEngine.getInstance().getUserInfoHelper().getUserId() : userId,
                TextUtils.isEmpty(type) ? "fav" : type);
        return mView;
    }

    /** Repaints the list in the current theme's colours. */
    public void onThemeChanged() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, new TypedValue(), mListView);
        ThemeUtil.setTextColor(R.attr.t_2, mEmptyView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(int requestCode) {
        mEmptyView.setText(R.string.video_live_loading);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        mEmptyView.setText(R.string.topic_empty);
        // Clearing first makes a repeated answer replace the rows rather than append duplicates.
        mAdapter.clear();
        mAdapter.addAll(((TopicListBean) bean).getData());
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mEmptyView.setText(R.string.loading_failed);
    }
}
