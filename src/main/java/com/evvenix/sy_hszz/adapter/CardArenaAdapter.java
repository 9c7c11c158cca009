/*
 * Renders a list of arena beans as text labels, one per row, with a single index drawn as
 * selected. Each row's text comes from GameParser's arena-level lookup. setSelectedPosition stores
 * the index and triggers a rebind, and getView compares each position against it to pick the
 * selected or unselected background and colour.
 */
package com.evvenix.sy_hszz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.parser.GameParser;

import java.util.List;

public class CardArenaAdapter extends BaseAdapter {
    private List<ListArenaBean.ArenaBean> mArenaList;
    private LayoutInflater mInflater;
    private int color_t_3;
    private int color_t_4;

    /**
     * Starts at 0, so the first row is highlighted until a caller picks another; an index outside
     * the list highlights no row.
     */
    private int mSelectedPos = 0;

    public CardArenaAdapter(Context context, List<ListArenaBean.ArenaBean> arena) {
        this.mInflater = LayoutInflater.from(context);
        this.mArenaList = arena;
        // Both text colours are resolved once here, so getView does no resource lookup per row.
        this.color_t_3 = context.getResources().getColor(R.color.t_3);
        this.color_t_4 = context.getResources().getColor(R.color.t_4);
    }

    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }

    @Override
    public int getCount() {
        return mArenaList != null ? mArenaList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Checks only that the position is below the size; a null or shorter list yields null, and
        // getView then leaves the recycled row's text as it was.
        if (mArenaList != null && mArenaList.size() > i) {
            return mArenaList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_arena_item, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListArenaBean.ArenaBean bean = (ListArenaBean.ArenaBean) getItem(position);
        if (bean != null) {
            holder.mTextView.setText(GameParser.getInstance().getArenaLevel(bean));
        }

        // Both branches set the background and the colour, because a recycled view may still carry
        // the other state from its previous position.
        if (position == mSelectedPos) {
            holder.mTextView.setBackgroundResource(R.drawable.bg_label_selected);
            holder.mTextView.setTextColor(color_t_4);
        } else {
            holder.mTextView.setBackgroundResource(R.drawable.bg_label_unselected);
            holder.mTextView.setTextColor(color_t_3);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView mTextView;
    }
}
