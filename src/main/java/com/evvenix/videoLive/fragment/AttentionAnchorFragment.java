/*
 * Shows the user's followed live rooms in a grid, filtered by a "state" argument. When nothing
 * matches, the grid shows an empty message with up to four recommended rooms instead. onCreate
 * asks the DAO for all rooms, and when that succeeds it asks for the followed rooms; onResume also
 * asks for the followed rooms. Every response goes through one listener, which tells the two apart
 * by request code and calls getCurrentRooms to filter and render. mFocusRoomsList is the one list
 * the adapter displays, so each change is made in place and followed by notifyDataSetChanged.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.AttentionAnchorAdapter;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.dao.VideoLiveDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 名 称：AttentionAnchorFragment
 * 描 述：关注主播Fragment
 */
public class AttentionAnchorFragment extends BaseFragment {

    private Activity mActivity;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemListener;
    private IRequestStatusListener mRequestListener;

    private GridView mHeaderGrid;
    private AttentionAnchorAdapter mRoomsAdapter;
    private LinearLayout mEmptyLayout;//无直播空布局
    private ImageView mEmptyIv;
    private TextView mEmptyTv;

    private static final String TAG = "AttentionAnchorFragment";
    /**
     * Each request code is passed to the DAO and comes back in onSuccess or onError, so the
     * listener can tell which response arrived.
     */
    private final int PLAYING_LIST_REQUEST = 1001;//直播中请求
    private static final int FOCUS_ROOMS_REQUEST = 1002;//关注房间数据请求
    private static final int RECOMMEND_SIZE = 4;//推荐列表长度
    private static final String REQUEST_PAGE = "1";//请求页码
    private static final String MAX_ROOMS = "10000";//总条数
    private static final String mPlayingState = "1";//直播中状态
    private static final String mPlayingParam = "playing";//直播中参数

    private VideoLiveDao mLiveDao;
    /**
     * This is read from the "state" argument: "playing" shows followed rooms that are live, and
     * any other value, or null, shows the ones that are not live.
     */
    private String mCurrentState;//当前请求的房间状态
    private List<RoomsListDetailBean> mAllRoomsList;//所有房间数据
    /**
     * This instance is handed to the adapter in initView, so it is only cleared and refilled,
     * never reassigned; a new list would not reach the grid.
     */
    private List<FocusRoomsDetailBean> mFocusRoomsList;//关注房间数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listener is built here before setListener below, otherwise the DAO would get a null
        // listener.
        createListener();
        mAllRoomsList = new ArrayList<RoomsListDetailBean>();
        mFocusRoomsList = new ArrayList<FocusRoomsDetailBean>();
        mLiveDao = new VideoLiveDao();
        mLiveDao.setListener(mRequestListener);
        // All rooms are requested first, and the followed-room request is chained after that one
        // succeeds, so the recommendations are normally loaded before the empty state needs them.
        getRoomsData();//请求房间数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_attention_anchor, null);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this request and the one chained in onSuccess can both arrive; each one
        // clears and re-renders the list, so the later response decides what is shown.
        getFocusRoomsData();//请求关注房间的数据
    }

    private void initView() {
        mHeaderGrid = (GridView) mView.findViewById(R.id.fragment_attention_anchor_grid);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mEmptyIv = (ImageView) mView.findViewById(R.id.empty_image);
        mEmptyTv = (TextView) mView.findViewById(R.id.empty_text);
        mRoomsAdapter = new AttentionAnchorAdapter(mActivity, mFocusRoomsList);
        mHeaderGrid.setAdapter(mRoomsAdapter);
        mHeaderGrid.setOnItemClickListener(mItemListener);
    }

    //请求整个房间的数据
    private void getRoomsData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentState = bundle.getString("state");
        }
        mLiveDao.getRoomsList(PLAYING_LIST_REQUEST, TAG, REQUEST_PAGE, MAX_ROOMS, false);
    }

    //请求关注的房间数据
    private void getFocusRoomsData() {
        mLiveDao.getFocusRoomList(FOCUS_ROOMS_REQUEST, TAG, REQUEST_PAGE, MAX_ROOMS, false);
    }

    //按当前状态筛选关注的房间
    private void getCurrentRooms() {
        // Connectivity is checked before the data, so when offline the network-error image shows
        // even if followed rooms are already held.
        if (!NetworkUtils.isConnect(mActivity)) {
            setEmptyData(R.drawable.video_live_net_error, R.string.room_net_error);
            return;
        }
        if (mFocusRoomsList == null || mFocusRoomsList.size() == 0) {
            setEmptyData(R.drawable.room_empty_icon, R.string.focus_room_none);
            return;
        }
        List<FocusRoomsDetailBean> currentRooms = new ArrayList<FocusRoomsDetailBean>();
        // For example, followed rooms with statuses "1", "0" and null keep only the first when the
        // state is "playing", and the "0" and null ones otherwise. Null beans are dropped in both
        // cases.
        if (mPlayingParam.equals(mCurrentState)) {
            for (FocusRoomsDetailBean detailBean : mFocusRoomsList) {
                if (detailBean != null && mPlayingState.equals(detailBean.getLive_status())) {
                    currentRooms.add(detailBean);
                }
            }
        } else {
            for (FocusRoomsDetailBean detailBean : mFocusRoomsList) {
                if (detailBean != null && !mPlayingState.equals(detailBean.getLive_status())) {
                    currentRooms.add(detailBean);
                }
            }
        }
        // When no room passes the filter, the message depends on the state, but both messages go
        // through setEmptyData, which fills the grid with recommendations.
        if (currentRooms.size() == 0) {
            if (mPlayingParam.equals(mCurrentState)) {
                setEmptyData(R.drawable.default_video_waitting, R.string.focus_room_waitting);
            } else {
                setEmptyData(R.drawable.default_video_waitting, R.string.focus_room_waitting_none);
            }
            return;
        }
        // The full followed list is swapped for its filtered subset in place, so the grid now
        // holds only the matching rooms.
        mFocusRoomsList.clear();
        mFocusRoomsList.addAll(currentRooms);
        if (mRoomsAdapter != null) {
            // This is the only place the empty layout is hidden again. The adapter check means
            // this runs only after initView has built the views.
            mEmptyLayout.setVisibility(View.GONE);
            mRoomsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param drawableId 空显示的资源
     * @param stringId   显示的文本数值
     *                   函数说明：
     *                   设置默认是推荐的数据
     */
    private void setEmptyData(int drawableId, int stringId) {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyIv.setImageResource(drawableId);
        mEmptyTv.setText(mActivity.getResources().getString(stringId));
        // The list is replaced with at most RECOMMEND_SIZE recommended rooms: 10 loaded rooms
        // show the first 4, 2 show both. With no rooms loaded, it is left empty.
        mFocusRoomsList.clear();
        if (mAllRoomsList != null) {
            int allRoomsSize = mAllRoomsList.size();
            // Each recommended room is converted into the followed-room type, because the adapter
            // shows only that type.
            for (int i = 0; i < allRoomsSize; i++) {
                if (i < RECOMMEND_SIZE) {
                    mFocusRoomsList.add(convertRoomDetail(mAllRoomsList.get(i)));
                }
            }
        }
        if (mRoomsAdapter != null) {
            mRoomsAdapter.notifyDataSetChanged();
        }
    }

    //RoomDetailBean类型转换成FocusRoomsDetailBean类型
    private FocusRoomsDetailBean convertRoomDetail(RoomsListDetailBean detailBean) {
        // A null source still gives a new bean with no fields set, so it still takes a cell in the
        // grid.
        FocusRoomsDetailBean focusDetailBean = new FocusRoomsDetailBean();
        if (detailBean != null) {
            focusDetailBean.setRoom_cover(detailBean.getRoom_cover());
            // The room title goes into room_name and the anchor into anchor_name; these are the
            // fields the grid reads.
            focusDetailBean.setRoom_name(detailBean.getTitle());
            focusDetailBean.setAnchor_name(detailBean.getAnchor());
            focusDetailBean.setPlatform_watch_count(detailBean.getPlatform_watch_count());
            focusDetailBean.setRoom_id(detailBean.getRoom_id());
            focusDetailBean.setAnchor_head_cover(detailBean.getSource_anchor_head_cover());
        }
        return focusDetailBean;
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        mItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter shows, so in the empty state a click on a
                // recommended room opens that room as well.
                FocusRoomsDetailBean roomsDetailBean = mFocusRoomsList.get(position);
                if (roomsDetailBean != null) {
                    String roomId = roomsDetailBean.getRoom_id();
                    String anchorHead = roomsDetailBean.getAnchor_head_cover();
                    String anchorName = roomsDetailBean.getAnchor_name();
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    // Only room_id is placed in the bundle given to gotoPage.
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 7, bundle);
                }
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean object) {
                // Responses that arrive after the fragment has been detached are ignored, because
                // rendering needs mActivity's resources and views.
                if (!isAdded()) return;
                switch (requestCode) {
                    case PLAYING_LIST_REQUEST://所有房间数据
                        if (object != null) {
                            RoomsListBean roomBean = (RoomsListBean) object;
                            // The held list is replaced by the response data, and the
                            // followed-room request is sent only after this, so recommendations
                            // use fresh rooms.
                            mAllRoomsList = roomBean.getData();
                            getFocusRoomsData();
                        }
                        break;
                    case FOCUS_ROOMS_REQUEST://所有关注的房间数据
                        // The list is cleared before the null check, so a null response renders as
                        // having no followed rooms, which leads to the empty message and
                        // recommendations.
                        mFocusRoomsList.clear();
                        if (object == null) {
                            getCurrentRooms();
                            return;
                        }
                        FocusRoomsListBean roomsBean = (FocusRoomsListBean) object;
                        mFocusRoomsList.addAll(roomsBean.getData());
                        getCurrentRooms();
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                if (!isAdded()) return;
                // A failure of either request re-renders from the lists already held; the focus
                // list is not cleared here. While the empty message shows, that list holds
                // recommendations, not followed rooms, so online the screen stays as it is.
                if (mEmptyLayout.getVisibility() == View.VISIBLE && NetworkUtils.isConnect(mActivity)) return;
                getCurrentRooms();
            }
        };
    }
}
