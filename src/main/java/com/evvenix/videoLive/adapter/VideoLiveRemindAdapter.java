/*
 * Fills each row with a followed room's anchor avatar, anchor name and room name, plus a remind
 * switch that is selected when is_remind is "1". Every switch carries its row index as its tag and
 * shares one click listener. A handler can therefore map a click back to the room at that index in
 * the list given to the constructor.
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
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 提醒管理适配器: each followed room with its remind switch (selected while on); the switch's tag
 * is the row's index and its clicks go to the click listener.
 */
public class VideoLiveRemindAdapter extends BaseAdapter {

    private Context mContext;
    private List<FocusRoomsDetailBean> mRooms;
    /**
     * Applied to the switch on every bind. Rows bound before setClickListener keep a null listener
     * until they are bound again.
     */
    private View.OnClickListener mClickListener;

    public VideoLiveRemindAdapter(Context context, List<FocusRoomsDetailBean> rooms) {
        mContext = context;
        mRooms = rooms;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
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
        ViewHolder holder;
        // A recycled row already has its views found and kept in its ViewHolder tag, so
        // findViewById runs only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_live_remind, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.live_remind_item_head);
            holder.anchor = (TextView) convertView.findViewById(R.id.live_remind_item_anchor);
            holder.room = (TextView) convertView.findViewById(R.id.live_remind_item_room);
            holder.remind = convertView.findViewById(R.id.remind_item_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FocusRoomsDetailBean room = mRooms.get(position);
        ImageLoader.getInstance().displayImage(room.getAnchor_head_cover(), holder.head,
                ImageOptions.getDisplayOptions(mContext));
        holder.anchor.setText(room.getAnchor_name());
        holder.room.setText(room.getRoom_name());
        // Any value other than "1", null included, shows the switch off; setting it on every bind
        // also clears a recycled row's old state.
        holder.remind.setSelected("1".equals(room.getIs_remind()));
        // The tag is set again on every bind because a recycled row moves to a new position; a
        // stale tag would point the click at another room.
        holder.remind.setTag(position);
        holder.remind.setOnClickListener(mClickListener);
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView anchor;
        TextView room;
        View remind;
    }
}
