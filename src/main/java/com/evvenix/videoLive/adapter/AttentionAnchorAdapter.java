/*
 * Lists followed rooms in the same row layout as the rooms list. Each row maps a
 * FocusRoomsDetailBean's cover, room name, anchor name, watch count and live status into
 * VideoLiveRoomsAdapter.bindRoom.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvenix.videoLive.bean.FocusRoomsDetailBean;

import java.util.List;

/**
 * 关注主播适配器: the followed (or recommended) rooms, in the rooms list's rows.
 */
public class AttentionAnchorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so changes made to it show after notifyDataSetChanged. A null
     * list counts as empty in getCount.
     */
    private List<FocusRoomsDetailBean> mRooms;

    public AttentionAnchorAdapter(Context context, List<FocusRoomsDetailBean> rooms) {
        mContext = context;
        mRooms = rooms;
    }

    @Override
    public int getCount() {
        return mRooms == null ? 0 : mRooms.size();
    }

    @Override
    public Object getItem(int position) {
        return mRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FocusRoomsDetailBean room = mRooms.get(position);
        // room_name takes the title's slot and anchor_name the anchor's slot in the shared row.
        return VideoLiveRoomsAdapter.bindRoom(mContext, convertView, parent, room.getRoom_cover(), room.getRoom_name(),
                room.getAnchor_name(), room.getPlatform_watch_count(), room.getLive_status());
    }
}
