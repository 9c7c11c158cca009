/*
 * Shows the user's feedback threads in a pull-to-refresh list, pages through them by the id of the
 * last loaded item, and opens a chat screen for a tapped thread. requestFeedBackList sends the
 * last id through FeedBackDao with request code 100, and the DAO reports back to this fragment
 * through onStart, onSuccess and onError. feedBackItems is shared with the adapter, so each
 * callback edits that list in place and then notifies the adapter. A last id of "0" means the
 * first page, which clears the list on success; any other id appends. loadNewMsg, loadOldMsg and
 * the two retry callbacks each set the id before requesting.
 */
package com.evvenix.module.user.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.user.UserResources;
import com.evvenix.module.user.bean.FeedBackListContentBean;
import com.evvenix.module.user.bean.FeedBackListContentBean.FeedBackItemBean;
import com.evvenix.module.user.dao.FeedBackDao;
import com.evvenix.module.user.ui.activity.FeedBackChatActivity;
import com.evvenix.module.user.ui.adapter.FeedBackListAdapter;
import com.evvenix.support.component.util.ActivityRouter;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.RequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.OnRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackListFragment extends AbstractListFragment implements RequestStatusListener,
        OnRetryListener {

    private FeedBackDao feedBackDao;

    /**
     * Backs the adapter. It is only assigned in onActivityCreated and is afterwards only cleared
     * or appended to, so the adapter always reads this same list.
     */
    private List<FeedBackItemBean> feedBackItems;

    private FeedBackListAdapter adapter;

    private static final String DEFAULT_LAST_ID = "0";

    private static final String TAG = "FeedBackListFragment";
    
    /**
     * Set by a pull-down refresh and cleared when request 100 succeeds or fails; onStart reads it
     * to pick which loading view to show.
     */
    private boolean refreshing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are built before the first request, because the callbacks write
        // into feedBackItems and notify the adapter.
        feedBackItems = new ArrayList<FeedBackListContentBean.FeedBackItemBean>();
        adapter = new FeedBackListAdapter(getActivity(), feedBackItems);
        mPullRefreshListView.setAdapter(adapter);
        requestFeedBackList();
        mPullRefreshListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The clicked position is taken as one ahead of the data index, so
                        // position 3 opens item 2.
                        int listPosition = position - 1;
                        if (feedBackItems != null
                                && feedBackItems.size() > listPosition) {
                            FeedBackItemBean itemBean = feedBackItems
                                    .get(listPosition);
                            if (itemBean != null) {
                                Bundle passable = new Bundle();
                                String fq_parent_name = itemBean.getFq_parent_name();
                                String fq_name = itemBean.getFq_name();
                                // The type label is added only when both names are non-empty; for
                                // example, " Billing" and "Refund " become "[Billing-Refund]"
                                // after trimming.
                                if(!TextUtils.isEmpty(fq_parent_name) && !TextUtils.isEmpty(fq_name)){
                                    passable.putString("question_type", "[" + fq_parent_name.trim() + "-" + fq_name.trim() + "]");
                                }
                                passable.putString("feedbackid",
                                        itemBean.getId());
                                passable.putString("question_status",
                                        itemBean.getStatus());
                                ActivityRouter
                                        .startActivity(getActivity(),
                                                FeedBackChatActivity.class,
                                                passable);
                            }
                        }
                    }
                });
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view,
            int position, long id) {

    }

    /**
     * Each call builds a new DAO with this fragment as its listener and sends mLastId as
     * params[last_id] with code 100, which the callbacks switch on.
     */
    public void requestFeedBackList() {
        feedBackDao = new FeedBackDao(this.getActivity());
        feedBackDao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", mLastId);
        feedBackDao.getFeedBackListContent(params, TAG,
                100, false);
    }

    @Override
    public void onSuccess(int what, BaseBean result) {
        try {
            // Results that arrive once the fragment is no longer added to its activity are
            // ignored.
            if(isAdded()){
                switch (what) {
                case 100:
                    FeedBackListContentBean listBean = (FeedBackListContentBean) result;
                    // On the first page, old rows are dropped before the new data is added.
                    if (DEFAULT_LAST_ID.equals(mLastId)) {
                        feedBackItems.clear();
                        // An empty first page installs an empty view with the attention text, and
                        // still notifies the adapter so the cleared rows disappear.
                        if(listBean == null || listBean.getData() == null || listBean.getData().size() == 0){
                            getListView().setEmptyView(EmptyViewUtils.createEmptyView(getActivity(), getActivity().getResources().getString(UserResources.StringRes.feedback_list_attention)));
                            adapter.notifyDataSetChanged();
                        }else{
                            feedBackItems.addAll(listBean.getData());
                            // Load-more is offered only while fewer items are held than the
                            // server's list_size; with list_size 25 and 10 items loaded, it is
                            // shown.
                            if(feedBackItems.size() < listBean.getList_size()){
                                mPullRefreshListView.showLoadMore();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Later pages stop paging once the held items plus the new ones reach
                        // list_size; for example, 20 + 5 against 25.
                        if(listBean == null || listBean.getData() == null || feedBackItems.size() + listBean.getData().size() >= listBean.getList_size()){
                            mPullRefreshListView.showNoMoreData();
                        }
                        feedBackItems.addAll(listBean.getData());
                        adapter.notifyDataSetChanged();
                    }
                    // Reached only when no exception was thrown; the catch below only completes
                    // the refresh and leaves refreshing as it was.
                    refreshing = false;
                    mPullRefreshListView.onRefreshComplete();
                    break;

                default:
                    break;
                }
            }
        } catch(Exception e) {
            mPullRefreshListView.onRefreshComplete();
        }
    }
    
    @Override
    public void onError(VolleyError error, int what) {
        switch (what) {
        case 100:
            refreshing = false;
            // Offers a retry view wired to this fragment's retry callbacks and also marks the
            // load-more footer as failed.
            mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
            mPullRefreshListView.showLoadMoreError();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart(int what) {
        switch (what) {
        case 100:
            // A loading view appears only for an empty list or during a pull refresh, so paging an
            // existing list shows none; a refresh gets a fresh blank View instead of mLoadingView.
            if (feedBackItems == null || feedBackItems.size() == 0 || refreshing) {
                if(refreshing){
                    mPullRefreshListView.showLoadingView(new View(getActivity()), "" + mLastId);
                    break;
                }else{
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestRetry() {
        // A full retry restarts from the first page, which clears the list on success.
        mLastId = DEFAULT_LAST_ID;
        mPullRefreshListView.resetLoadMoreState();
        requestFeedBackList();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (feedBackItems == null) {
            mLastId = DEFAULT_LAST_ID;
        } else {
            try{
                // Resumes after the last held item; on an empty list, get(-1) throws and the id
                // falls back to "0".
                mLastId = feedBackItems.get(feedBackItems.size() - 1).getId();
            }catch(Exception e){
                mLastId = DEFAULT_LAST_ID;
            }
        }
        mPullRefreshListView.resetLoadMoreState();
        requestFeedBackList();
    }

    @Override
    public ListBean getList() {
        return null;
    }

    @Override
    protected void loadNewMsg() {
        // A pull-down refresh reloads the first page and sets the flag that onStart reads.
        refreshing = true;
        mLastId = DEFAULT_LAST_ID;
        requestFeedBackList();
    }

    @Override
    protected void loadOldMsg() {
        try{
            // Pages from the id of the last held item, with the same "0" fallback as
            // onRequestLoadMoreRetry.
            mLastId = feedBackItems.get(feedBackItems.size() - 1).getId();
        }catch(Exception e){
            mLastId = DEFAULT_LAST_ID;
        }
        mPullRefreshListView.resetLoadMoreState();
        requestFeedBackList();
    }

}
