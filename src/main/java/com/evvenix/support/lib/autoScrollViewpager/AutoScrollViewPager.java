/*
 * Drives a pager forward on a timer. startAutoScroll posts a task on a main-thread handler; the
 * task moves one page on, wraps to page 0 after the last, and reposts itself every mInterval ms.
 * The loop ends on stopAutoScroll, or when the adapter is missing or has one page or none.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that moves to its next page every interval while auto scroll is on, and back to the
 * first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {
    private long mInterval = 1500;
    private boolean mAutoScroll;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Returning here without reposting ends the loop, so startAutoScroll must be called
            // again to resume.
            if (!mAutoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            setCurrentItem(next < adapter.getCount() ? next : 0, true);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing any pending task first keeps repeated starts from running two chains of the
        // task at once.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }
}
