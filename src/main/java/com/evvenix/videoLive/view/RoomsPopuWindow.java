/*
 * A drop-down popup shows a grid of rooms built from a star list that the VideoLiveDao fetches.
 * Each time the popup is shown it requests a fresh list, and the request listener swaps that list
 * into mStarsData. The RoomsPopuAdapter holds that same list, so a notify redraws the grid.
 * Tapping a cell passes its room_id in a Bundle to the topic helper. Optional
 * IRoomsPopuChangeListener callbacks report show and dismiss.
 */
package com.evvenix.videoLive.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.RoomsPopuAdapter;
import com.evvenix.videoLive.bean.StarsListBean;
import com.evvenix.videoLive.bean.StarsListDetailBean;
import com.evvenix.videoLive.dao.VideoLiveDao;

import java.util.ArrayList;
import java.util.List;

public class RoomsPopuWindow extends PopupWindow {
    private static final String TAG = "RoomsPopuWindow";
    /**
     * Request code sent with the list request and matched in onSuccess to route the response.
     */
    private final int STARS_LIST_REQUEST = 1001;
    private Activity mContext;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll),
     * never reassigned.
     */
    private List<StarsListDetailBean> mStarsData;
    private static final String mPage = "1";
    /**
     * With page "1" and this size, the whole list is asked for in a single request.
     */
    private static final String mMaxSize = "1000";//一次请求最大量
    private RoomsPopuAdapter mPopuAdapter;
    private IRequestStatusListener mRequestListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private IRoomsPopuChangeListener mPopuListener;
    private VideoLiveDao mLiveDao;

    public interface IRoomsPopuChangeListener {
        void popuShow();
        void popuDismiss();
    }


    public RoomsPopuWindow(Activity pActivity){
        mContext = pActivity;
        mStarsData = new ArrayList<>();
        // createListener must run before initPopu, because initPopu hands mItemClickListener to
        // the grid and would otherwise register null.
        createListener();
        initPopu();
        mLiveDao = new VideoLiveDao();
        mLiveDao.setListener(mRequestListener);
    }

    private void initPopu(){
        View popuView = LayoutInflater.from(mContext).inflate(R.layout.rooms_popu,null);
        GridView grid = (GridView) popuView.findViewById(R.id.rooms_popu_grid);
        mPopuAdapter = new RoomsPopuAdapter(mContext,mStarsData);
        grid.setAdapter(mPopuAdapter);
        grid.setOnItemClickListener(mItemClickListener);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(popuView);
        this.setFocusable(true);
        // The non-null background works with setOutsideTouchable so that touches outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    public void setPopuChangeListener(IRoomsPopuChangeListener pListener){
        mPopuListener = pListener;
    }

    private void getPopuData(){
        mLiveDao.getRoomsPopuList(STARS_LIST_REQUEST,TAG,mPage,mMaxSize,false);
    }

    private void createListener(){
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int pMessageWhat) {

            }

            @Override
            public void onSuccess(int pMessageWhat, BaseBean pBaseBean) {
                if(pBaseBean != null){
                    switch (pMessageWhat){
                        case STARS_LIST_REQUEST:
                            StarsListBean starsListBean = (StarsListBean) pBaseBean;
                            mStarsData.clear();
                            // Replaces rather than appends, so showing the popup again does not
                            // duplicate rooms.
                            mStarsData.addAll(starsListBean.getData());
                            if(mPopuAdapter != null)
                                mPopuAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(VolleyError pError, int pMessageWhat) {

            }
        };

        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mStarsData directly, since the adapter is backed by that
                // same list.
                StarsListDetailBean starsListDetailBean = mStarsData.get(position);
                if(starsListDetailBean != null){
                    String roomId = starsListDetailBean.getRoom_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id",roomId);
                    AppEngine.getInstance().getTopicHelper().gotoPage(mContext, 7, bundle);
                }
            }
        };
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mPopuListener != null){
            mPopuListener.popuDismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The list is reloaded on every show, so the grid reflects the latest data after each
        // opening.
        getPopuData();
        if(mPopuListener != null){
            mPopuListener.popuShow();
        }
    }
}
