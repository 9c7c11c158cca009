/*
 * Passes every scroll position change, after ScrollView has handled it, to one optional listener
 * together with this view, so a screen can react to how far it is scrolled.
 */
package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evvenix.sy_hszz.Listenser.ScrollViewListener;

/**
 * A ScrollView that reports each scroll to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops the reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
