/*
 * Lists live rooms. getView passes a RoomsListDetailBean's fields to bindRoom, a static helper
 * that AttentionAnchorAdapter also calls with its own bean's fields, so both lists share one row
 * layout and one binding. bindRoom reuses a recycled row through its ViewHolder tag and reads only
 * the strings it is given.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.ImageOptions;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 直播间列表适配器: each room's cover (marked while it is live), title, anchor and watch count.
 */
public class VideoLiveRoomsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null list counts as empty in getCount, while getItem and getView index the list directly.
     */
    private List<RoomsListDetailBean> mRooms;

    public VideoLiveRoomsAdapter(Context context, List<RoomsListDetailBean> rooms) {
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
        RoomsListDetailBean room = mRooms.get(position);
        return bindRoom(mContext, convertView, parent, room.getRoom_cover(), room.getTitle(), room.getAnchor(),
                room.getPlatform_watch_count(), room.getLive_status());
    }

    /** A room row (item_video_live_room) showing these values; live_status "1" marks it live. */
    static View bindRoom(Context context, View convertView, ViewGroup parent, String cover, String title,
                         String anchor, String watchCount, String liveStatus) {
        ViewHolder holder;
        // The recycle path relies on convertView being a row this method inflated, whose tag is a
        // ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_live_room, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.live_room_item_cover);
            holder.status = (TextView) convertView.findViewById(R.id.live_room_item_status);
            holder.title = (TextView) convertView.findViewById(R.id.live_room_item_title);
            holder.info = (TextView) convertView.findViewById(R.id.live_room_item_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The loader is called on every bind, so a reused ImageView is pointed at the new row's
        // cover URL.
        ImageLoader.getInstance().displayImage(cover, holder.cover, ImageOptions.getDisplayOptions(context));
        // Only "1" shows the live mark; "0", null or any other value hides it. GONE also resets a
        // recycled row that showed the mark.
        holder.status.setVisibility("1".equals(liveStatus) ? View.VISIBLE : View.GONE);
        holder.title.setText(title);
        // The anchor and the watch count fill video_live_room_info's two format arguments, in that
        // order.
        holder.info.setText(context.getString(R.string.video_live_room_info, anchor, watchCount));
        return convertView;
    }

    static class ViewHolder {
        ImageView cover;
        TextView status;
        TextView title;
        TextView info;
    }
}
