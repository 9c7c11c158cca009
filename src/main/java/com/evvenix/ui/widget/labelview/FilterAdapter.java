/*
 * Holds the entry list that a drop-down grid shows. setData swaps the list and refreshes the grid,
 * and subclasses supply each cell through getView.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The entries of a label tab, for the drop-down's grid; subclasses draw them.
 */
public abstract class FilterAdapter extends BaseAdapter {
    protected Context mContext;
    private List<MenuData.MenuMasterData> mData;

    public FilterAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MenuData.MenuMasterData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before any setData the list is null, and the grid shows no cells.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public MenuData.MenuMasterData getItem(int position) {
        // An index past the end gives null rather than throwing.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
