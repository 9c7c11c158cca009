/*
 * Shows a grid of live rooms with pull-to-refresh and load-more, an advert banner above it, and a
 * title bar whose right button toggles a drop-down popup. onCreate builds every listener first and
 * hands the request listener to a VideoLiveDao, so all network results come back through one
 * IRequestStatusListener and are told apart by request code. onCreateView wires the views and then
 * fires the first-page room request and the advert request. A pull-down reloads page one, and a
 * pull-up asks for the page after mCurrentPage and appends it. mIsLoadingData is shared by these
 * room requests so that only one is pending at a time.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.AdvertListBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.VideoLiveRoomsAdapter;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.dao.VideoLiveDao;
import com.evvenix.videoLive.view.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.view.RoomsBanner;
import com.evvenix.videoLive.view.RoomsPopuWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主播列表Fragment
 * 
 */
public class VideoLiveRoomsFragment extends BaseFragment {

    /**
     * Request code for the first room load started from onCreateView; only this code shows and
     * hides the loading view in the error area.
     */
    private final int ROOM_LIST_REQUEST = 1001;

    private final int ADVERT_LIST_REQUEST = 1002;

    /**
     * Request code for load-more; on success its rooms are appended rather than replacing the
     * list.
     */
    private final int ROOM_LIST_MORE = 1003;

    /**
     * Request code for pull-down refresh; on success it is handled like the first load, but
     * without the loading view.
     */
    private final int REFRESH_ROOMS_REQUEST = 1004;

    /**
     * Page sent by getRoomsData for both the first load and the refresh, whatever request code is
     * passed.
     */
    private final String DEFAULT_PAGE = "1";

    /**
     * Sent as params[position] so that the advert request asks for this banner slot.
     */
    private final String BANNER_PARAMS = "live_top";

    /**
     * Rooms asked for per page, sent as the string "20".
     */
    private final int DEFAULT_SIZE = 20;

    private PullToRefreshHeaderGridView mHeaderGrid;

    private FrameLayout mErrorLayout;

    private LinearLayout mBannerLayout;

    private TextView mStarDropTv;

    private RelativeLayout mTitleLayout;

    private VideoLiveRoomsAdapter mRoomsAdapter;

    private List<RoomsListDetailBean> mRoomsList;

    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * This is the 1-based index of the last page loaded. It is reset to 1 only when a
     * first-page load returns rooms.
     */
    private int mCurrentPage = 1;

    /**
     * Set true just before a room-list request and cleared in each room-list case of onSuccess and
     * onError; advert requests neither check nor change it.
     */
    private boolean mIsLoadingData;

    private VideoLiveDao mLiveDao;

    private IRequestStatusListener mRequestListener;

    private RoomsPopuWindow mRoomsPopu;

    private RoomsPopuWindow.IRoomsPopuChangeListener mPopuChangeListener;

    private List<AdvertBean> mBannerList;

    private RoomsBanner mRoomsBanner;

    private View.OnClickListener mClickListener;

    /**
     * Set through setStartFromGetui; when true, a click on the title text also calls
     * gotoExternalPage before going back.
     */
    private boolean mIsFromGetui;

    private final String TAG = "VideoLiveRoomsFragment";

    private Activity mActivity;

    private PullToRefreshBase.OnRefreshListener2<GridView> mOnRefreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // createListener must run before setListener below, because mRequestListener stays null
        // until createListener assigns it.
        createListener();
        mRoomsList = new ArrayList<RoomsListDetailBean>();
        mBannerList = new ArrayList<AdvertBean>();
        mLiveDao = new VideoLiveDao();
        mLiveDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rooms, container, false);
        // Views are found before the first request starts, since onStart and the result callbacks
        // use mErrorLayout and mHeaderGrid.
        initView();
        getRoomsData(ROOM_LIST_REQUEST);
        getAdvertData();
        return mView;
    }

    private void initView() {
        mHeaderGrid = (PullToRefreshHeaderGridView) mView.findViewById(R.id
                .fragment_live_video_grid);
        mBannerLayout = (LinearLayout) mView.findViewById(R.id.fragment_live_video_banner);
        mStarDropTv = (TextView) mView.findViewById(R.id.title_live_video_right);
        mTitleLayout = (RelativeLayout) mView.findViewById(R.id.title_live_video_layout);
        mErrorLayout = (FrameLayout) mView.findViewById(R.id.fragment_live_video_empty);
        // BOTH enables pull-down from the top, which refreshes, and pull-up from the bottom, which
        // loads more, through mOnRefreshListener.
        mHeaderGrid.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts with the open arrow; mPopuChangeListener swaps it as the popup shows and
        // dismisses.
        mStarDropTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.room_popu_open, 0);
        TextView centerTv = (TextView) mView.findViewById(R.id.title_live_video_center);
        centerTv.setText(mActivity.getResources().getText(R.string.video_live));
        setLabel();
        // The adapter is given mRoomsList itself, so the callbacks change that list in place and
        // then call notifyDataSetChanged to redraw the grid.
        mRoomsAdapter = new VideoLiveRoomsAdapter(mActivity, mRoomsList);
        mHeaderGrid.setAdapter(mRoomsAdapter);
        mHeaderGrid.setOnItemClickListener(mItemClickListener);
        mHeaderGrid.setOnRefreshListener(mOnRefreshListener);
        mHeaderGrid.dismissFooterView();
        mStarDropTv.setOnClickListener(mClickListener);
        centerTv.setOnClickListener(mClickListener);
    }

    /**
     * 获取直播间数据
     */
    private void getRoomsData(int request) {
        // While a room request is pending, a second one is dropped instead of queued.
        if (!mIsLoadingData) {
            mIsLoadingData = true;
            mLiveDao.getRoomsList(request, TAG, DEFAULT_PAGE, String.valueOf(DEFAULT_SIZE), false);
        }
    }

    private void getMoreData() {
        // networkState already shows the no-connection toast, so this path only has to end the
        // refresh animation.
        if (!networkState()) {
            mHeaderGrid.onRefreshComplete();
            return;
        }
        // With no rooms loaded there is no page to continue from, so a pull-up only shows the
        // no-more-content toast.
        if (mRoomsList == null || mRoomsList.size() == 0) {
            mHeaderGrid.onRefreshComplete();
            ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string
                    .no_more_content));
            return;
        }
        if (!mIsLoadingData) {
            mIsLoadingData = true;
            // The next page is asked for; the page is advanced only when it brings rooms. For
            // example, after two successful load-mores mCurrentPage is 3 and the request asks for
            // page "4" with size "20".
            mLiveDao.getRoomsList(ROOM_LIST_MORE, TAG, String.valueOf(mCurrentPage + 1),
                    String.valueOf(DEFAULT_SIZE), false);
        }
    }

    /**
     * 获取广告数据
     */
    private void getAdvertData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The key is sent literally as "params[position]".
        map.put("params[position]", BANNER_PARAMS);
        mLiveDao.getRoomAdvertList(map, ADVERT_LIST_REQUEST, false);
    }

    private void addBanner() {
        // Without adverts no banner is built and the banner layout keeps whatever visibility it
        // had.
        if (mBannerList == null || mBannerList.size() == 0) {
            return;
        }
        // The first call makes the layout visible and adds a banner opened on mBannerList; later
        // calls only tell the existing banner to update, after the advert callback has refilled
        // that same list.
        if (mRoomsBanner == null) {
            mBannerLayout.setVisibility(View.VISIBLE);
            mRoomsBanner = new RoomsBanner(mActivity);
            mRoomsBanner.openBanner(mBannerList);
            mBannerLayout.addView(mRoomsBanner);
        } else {
            mRoomsBanner.updateBanner();
        }
    }

    public void setStartFromGetui(boolean fromGetui) {
        mIsFromGetui = fromGetui;
    }

    /**
     * 显示popu
     */
    private void dropStarPopu() {
        // The popup opens only once at least one room is loaded.
        if (mRoomsList == null || mRoomsList.size() == 0) {
            return;
        }
        // The popup is built on first use and reused afterwards, with the arrow listener attached
        // once.
        if (mRoomsPopu == null) {
            mRoomsPopu = new RoomsPopuWindow(mActivity);
            mRoomsPopu.setPopuChangeListener(mPopuChangeListener);
        }
        // Each click toggles it: a showing popup is dismissed, otherwise it drops down below the
        // title bar.
        if (mRoomsPopu.isShowing()) {
            mRoomsPopu.dismiss();
        } else {
            mRoomsPopu.showAsDropDown(mTitleLayout);
        }
    }

    private void setLabel() {
        // The proxy for (true, false) sets the labels of the top, pull-down indicator; the (false,
        // true) proxy below sets those of the bottom, pull-up indicator.
        mHeaderGrid.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string
                .pull_to_refresh_pull_label));
        mHeaderGrid.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string
                .pull_to_refresh_refreshing_label));
        mHeaderGrid.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string
                .pull_to_refresh_release_label));
        mHeaderGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mHeaderGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入更多数据...");
        mHeaderGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
    }

    /**
     * 显示错误页
     */
    private void showErrorView(int imageBg, int strID) {
        // A new empty view is inflated on every call, and removeAllViews below keeps only this one
        // in the error area.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.room_empty_layout, null);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.room_empty_image);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.room_empty_text);
        emptyImage.setImageResource(imageBg);
        emptyText.setText(getResources().getText(strID));
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.removeAllViews();
        mErrorLayout.addView(emptyView);
    }

    /**
     * 隐藏错误页
     */
    private void hiddenErrorView() {
        // Only hides the area; its child view stays until the next showErrorView or loadingView
        // call clears it.
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示请求中
     * 
     * @param isShow 是否显示
     */
    private void loadingView(boolean isShow) {
        // Hiding also removes the loading view, so the error area is left empty.
        if (!isShow) {
            mErrorLayout.removeAllViews();
            mErrorLayout.setVisibility(View.GONE);
            return;
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.removeAllViews();
        View loadingLayout = LayoutInflater.from(mActivity).inflate(R.layout.video_live_loading,
                null);
        mErrorLayout.addView(loadingLayout);
    }

    private boolean networkState() {
        // On the false path it also shows the no-connection toast, so callers need not show their
        // own.
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string
                    .NETWORK_NOT_CONNECTED));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建监听
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right title button logs an analytics event and toggles the popup.
                if (v.getId() == R.id.title_live_video_right) {
                    // 推荐主播
                    MobclickAgent.onEvent(mActivity, "Star_hosts");
                    dropStarPopu();
                } else if (v.getId() == R.id.title_live_video_center) {
                    // Both branches end by going back; the flag only adds the gotoExternalPage
                    // call before it.
                    if (mIsFromGetui) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 9, null);
                    }
                    ActivityUtils.goBack(mActivity);
                }
            }
        };
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mActivity, "My_studio");
                // position is used directly as an index into mRoomsList, the list the adapter
                // shows.
                RoomsListDetailBean listBean = mRoomsList.get(position);
                if (listBean != null) {
                    String roomID = listBean.getRoom_id();
                    Bundle bundle = new Bundle();
                    // Only the room id is handed on to the page opened below, under the key
                    // "room_id".
                    bundle.putString("room_id", roomID);
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 7, bundle);
                }
            }
        };

        mPopuChangeListener = new RoomsPopuWindow.IRoomsPopuChangeListener() {
            // Open and close arrows follow the popup state, whether the popup was dismissed by a
            // click here or in some other way.
            @Override
            public void popuDismiss() {
                mStarDropTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.room_popu_open,
                        0);
            }

            @Override
            public void popuShow() {
                mStarDropTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .room_popu_close, 0);
            }
        };
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A refresh always asks for page one; adverts are asked for again only if none
                // have arrived yet.
                getRoomsData(REFRESH_ROOMS_REQUEST);
                if (mBannerList == null || mBannerList.size() == 0) {
                    getAdvertData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-up goes through getMoreData, which checks the network and the loaded list
                // first.
                getMoreData();
            }
        };
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // A response can arrive after the fragment has been detached; it is then ignored,
                // since the views and resources below belong to the attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Every result, including the advert one, ends any pull animation that is running.
                mHeaderGrid.onRefreshComplete();
                switch (requestCode) {
                    case ROOM_LIST_REQUEST:
                        // The first load also removes its loading view, then shares the refresh
                        // handling below.
                        loadingView(false);
                        // fall through
                    case REFRESH_ROOMS_REQUEST:
                        mIsLoadingData = false;
                        // A missing bean or an empty list shows the empty view and leaves the
                        // rooms already shown unchanged.
                        if (bean == null) {
                            showErrorView(R.drawable.room_empty_icon, R.string.room_empty_mess);
                        } else {
                            List<RoomsListDetailBean> list = ((RoomsListBean) bean).getData();
                            if (list == null || list.size() == 0) {
                                showErrorView(R.drawable.room_empty_icon, R.string.room_empty_mess);
                            } else {
                                hiddenErrorView();
                                // A successful first load or refresh replaces the whole list and
                                // resets paging, so the next load-more asks for page "2".
                                mRoomsList.clear();
                                mRoomsList.addAll(list);
                                if (mRoomsAdapter != null) {
                                    mRoomsAdapter.notifyDataSetChanged();
                                }
                                mCurrentPage = 1;
                            }
                        }
                        break;
                    case ROOM_LIST_MORE:
                        mIsLoadingData = false;
                        // A missing or empty next page keeps both the list and mCurrentPage, so
                        // the next pull-up asks for the same page again.
                        if (bean == null) {
                            ToastUtil.showToast(mActivity, mActivity.getResources().getString(R
                                    .string.no_more_content));
                        } else {
                            List<RoomsListDetailBean> list = ((RoomsListBean) bean).getData();
                            if (list == null || list.size() == 0) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(R
                                        .string.no_more_content));
                            } else {
                                mRoomsList.addAll(list);
                                if (mRoomsAdapter != null) {
                                    mRoomsAdapter.notifyDataSetChanged();
                                }
                                // Advanced only after rooms were appended; e.g. from 1 after the
                                // first non-empty extra page, making the next request ask for page
                                // "3".
                                mCurrentPage++;
                            }
                        }
                        break;
                    case ADVERT_LIST_REQUEST:
                        if (bean != null) {
                            AdvertListBean advert = ((AdvertDataBean) bean).getData();
                            if (advert == null) {
                                // A response without data returns from onSuccess at once and
                                // leaves the banner untouched.
                                return;
                            }
                            // The list from the response, if any, refills the held list, which the
                            // banner shows. With none, the held adverts stay as they are.
                            if (advert.getList() != null) {
                                mBannerList.clear();
                                mBannerList.addAll(advert.getList());
                            }
                            addBanner();
                        }
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Errors after detachment are ignored for the same reason as in onSuccess.
                if (!isAdded()) {
                    return;
                }
                mHeaderGrid.onRefreshComplete();
                switch (requestCode) {
                    case ROOM_LIST_MORE:
                        mIsLoadingData = false;
                        // When offline no toast is shown here; getMoreData already checks the
                        // connection before it sends the request.
                        if (NetworkUtils.isConnect(mActivity)) {
                            ToastUtil.showToast(mActivity, mActivity.getResources().getString(R
                                    .string.loading_failed));
                        }
                        break;
                    case ROOM_LIST_REQUEST:
                        mIsLoadingData = false;
                        loadingView(false);
                        // The message depends on connectivity at the time of the error: the
                        // empty-room text when connected, the network-error text when not.
                        if (NetworkUtils.isConnect(mActivity)) {
                            showErrorView(R.drawable.room_empty_icon, R.string.room_empty_mess);
                        } else {
                            showErrorView(R.drawable.room_empty_icon, R.string.room_net_error);
                        }
                        break;
                    case REFRESH_ROOMS_REQUEST:
                        // A failed refresh keeps the current list and error area as they are; only
                        // the loading flag is cleared.
                        mIsLoadingData = false;
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                switch (requestCode) {
                    // Only the first load shows the loading view; refresh and load-more rely on
                    // the pull indicators.
                    case ROOM_LIST_REQUEST:
                        loadingView(true);
                        break;
                }
            }
        };
    }
}
