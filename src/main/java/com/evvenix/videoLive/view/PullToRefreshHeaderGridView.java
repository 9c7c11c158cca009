package com.evvenix.videoLive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;

/**
 * The rooms grid: a GridView (columns and spacing from this view's attrs) that refreshes on a
 * pull down and loads more on a pull up (PullToRefreshBase).
 */
public class PullToRefreshHeaderGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Hides the pull-up footer until the next pull up. */
    public void dismissFooterView() {
        getFooterLayout().setVisibility(GONE);
    }
}
