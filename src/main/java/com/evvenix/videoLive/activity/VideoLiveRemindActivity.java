/*
 * Lists the rooms the user follows and lets each row's switch turn live reminders on or off.
 * onCreate builds the listeners, hands the request listener to VideoLiveDao, fires the room
 * request and then builds the adapter over mRoomsData, the list shared by the click handler, the
 * adapter and the request callbacks. A successful load sorts reminded rooms first and refills that
 * list; an empty or failed load fills mErrorLayout with an image and a message. Toggling a switch
 * posts the new status and moves the row at once: a room turned on goes to the top, and a room
 * turned off goes to the bottom.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.VideoLiveRemindAdapter;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.dao.VideoLiveDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 提醒管理界面
 */
public class VideoLiveRemindActivity extends BaseActivity {

    private final String TAG = "VideoLiveRemindActivity";
    private final int FOCUS_ROOMS_REQUEST = 1001;
    /**
     * The request codes let the single listener tell the room-list reply (1001) from the reminder
     * reply (1002).
     */
    private final int REMIND_ROOM_REQUEST = FOCUS_ROOMS_REQUEST + 1;
    private final String REQUEST_PAGE = "1";
    private final String MAX_ROOMS = "10000";

    private VideoLiveRemindAdapter mFocusRoomsAdapter;

    private FrameLayout mErrorLayout;

    private View.OnClickListener mClickListener;

    private VideoLiveDao mLiveDao;

    private IRequestStatusListener mRequestListener;

    //关注的房间数据
    private List<FocusRoomsDetailBean> mRoomsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        setContentView(R.layout.activity_remind);
        // The listeners must exist before setListener, or the DAO would be given null.
        createListener();
        mRoomsData = new ArrayList<FocusRoomsDetailBean>();
        mLiveDao = new VideoLiveDao();
        mLiveDao.setListener(mRequestListener);
        // The request is sent before initView creates the adapter, which is why onSuccess checks
        // mFocusRoomsAdapter for null.
        getFocusRoomsData();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        ListView focusRoomsList = (ListView) findViewById(R.id.focus_rooms_listview);

        TextView titleRight = (TextView) findViewById(R.id.title_live_video_right);
        TextView titleCenter = (TextView) findViewById(R.id.title_live_video_center);
        titleRight.setVisibility(View.GONE);
        titleCenter.setText(getResources().getString(R.string.video_play_remind));
        mErrorLayout = (FrameLayout) findViewById(R.id.focus_rooms_empty);
        // mRoomsData is passed here and later changed in place, followed by notifyDataSetChanged,
        // instead of setting a new adapter.
        mFocusRoomsAdapter = new VideoLiveRemindAdapter(this, mRoomsData);
        mFocusRoomsAdapter.setClickListener(mClickListener);
        titleCenter.setOnClickListener(mClickListener);

        focusRoomsList.setAdapter(mFocusRoomsAdapter);

    }

    /**
     * 获取关注的房间数据
     */
    private void getFocusRoomsData() {
        mLiveDao.getFocusRoomList(FOCUS_ROOMS_REQUEST, TAG, REQUEST_PAGE, MAX_ROOMS, false);
    }

    /**
     * 设置房间提醒
     */
    private void setRemindRoom(String roomId, String status) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The form keys are wrapped as params[...]. The status is "1" to turn reminders on and "0"
        // to turn them off, matching the is_remind values.
        postData.put("params[user_id]", AppEngine.getInstance().getUserInfoHelper().getUserId());
        postData.put("params[room_id]", roomId);
        postData.put("params[status]", status);
        mLiveDao.setRoomRemind(REMIND_ROOM_REQUEST, TAG, postData, false);
    }

    private void showErrorView(int emptyImageId, int textId) {
        View v = LayoutInflater.from(this).inflate(R.layout.room_empty_layout, null);
        ImageView emptyImage = (ImageView) v.findViewById(R.id.room_empty_image);
        TextView txt = (TextView) v.findViewById(R.id.room_empty_text);
        emptyImage.setImageResource(emptyImageId);
        txt.setText(getResources().getText(textId));
        mErrorLayout.setVisibility(View.VISIBLE);
        // Old content is removed first, so repeated errors show one message instead of a stack of
        // them.
        mErrorLayout.removeAllViews();
        mErrorLayout.addView(v);
    }

    /**
     * 判断网络状态
     *
     * @return true 有网络 false 无网络
     */
    private boolean networkState() {
        boolean netState = true;
        // Shows a toast when offline, so callers can simply return on false.
        if (!NetworkUtils.isConnect(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            netState = false;
        }
        return netState;
    }

    /**
     * 点击事件
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.remind_item_switch) {
                    if (!networkState()) {
                        return;
                    }
                    // The switch's tag is read as the row's index into mRoomsData.
                    int tag = (Integer) v.getTag();
                    FocusRoomsDetailBean bean = mRoomsData.get(tag);
                    if (bean != null) {
                        if ("1".equals(bean.getIs_remind())) {
                            setRemindRoom(bean.getRoom_id(), "0");
                            bean.setIs_remind("0");
                            // Turning off: appending first leaves the earlier indexes unchanged,
                            // so remove(tag) takes out the old copy. With [A,B,C] and tag 0, the
                            // list becomes [A,B,C,A] and then [B,C,A].
                            mRoomsData.add(mRoomsData.size(), bean);
                            mRoomsData.remove(tag);
                        } else {
                            setRemindRoom(bean.getRoom_id(), "1");
                            bean.setIs_remind("1");
                            // Turning on: inserting at 0 shifts the old copy to tag + 1. With
                            // [A,B,C] and tag 2, the list becomes [C,A,B,C] and then [C,A,B].
                            mRoomsData.add(0, bean);
                            mRoomsData.remove(tag + 1);
                        }

                        // The list and flag change at once, without waiting for the server; a failed
                        // REMIND_ROOM_REQUEST reloads the rooms as the server holds them.
                        mFocusRoomsAdapter.notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.title_live_video_center) {
                    ActivityUtils.goBack(VideoLiveRemindActivity.this);
                }
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseModel) {
                // Replies that arrive after the screen starts closing are ignored, so no views are
                // touched.
                if (isFinishing()) {
                    return;
                }
                switch (requestCode) {
                    case FOCUS_ROOMS_REQUEST:
                        if (baseModel == null) {
                            showErrorView(R.drawable.default_video_waitting, R.string.remind_room_none);
                            return;
                        }
                        List<FocusRoomsDetailBean> datas = ((FocusRoomsListBean) baseModel).getData();
                        if (datas == null || datas.size() == 0) {
                            showErrorView(R.drawable.default_video_waitting, R.string.remind_room_none);
                            return;
                        }
                        // 重新排序
                        Collections.sort(datas, new Comparator<FocusRoomsDetailBean>() {
                            @Override
                            public int compare(FocusRoomsDetailBean lhs, FocusRoomsDetailBean rhs) {
                                return rhs.getIs_remind().compareTo(lhs.getIs_remind());
                            }
                        });
                        // The old rows are replaced only after a non-empty result, so an empty
                        // reply leaves the previous rows in mRoomsData and shows the error view.
                        mRoomsData.clear();
                        mRoomsData.addAll(datas);
                        if (mFocusRoomsAdapter != null) {
                            mFocusRoomsAdapter.notifyDataSetChanged();
                        }
                        break;
                    case REMIND_ROOM_REQUEST:
                        // Nothing is done on success, since the row was already moved when it was
                        // clicked.
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {
                if (isFinishing()) {
                    return;
                }
                switch (requestCode) {
                    case FOCUS_ROOMS_REQUEST:
                        // 获取不到数据 给出数据没有的提示
                        if (NetworkUtils.isConnect(VideoLiveRemindActivity.this)) {
                            showErrorView(R.drawable.default_video_waitting, R.string.remind_room_none);
                        } else {
                            showErrorView(R.drawable.room_empty_icon, R.string.room_net_error);
                        }
                        break;
                    case REMIND_ROOM_REQUEST:
                        getFocusRoomsData();
                        break;
                }
            }
        };
    }
}
