package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a scrolling view T and refreshes it on a pull. Pulled down while T shows its start, the
 * header follows the finger with the pull label, or the release label once it is pulled far
 * enough; released there, it shows the refreshing label and calls onPullDownToRefresh. Pulled up
 * at T's end, the footer does the same and calls onPullUpToRefresh. The mode says which pulls
 * work; onRefreshComplete hides the header and footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** How far the finger moves for each pixel the header or footer grows. */
    private static final float FRICTION = 2f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /** The header or footer being pulled, or null. */
    private LoadingLayout mPulling;
    private boolean mRefreshing;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // It was built from this view's attrs; its own id would clash with this view's state.
        mRefreshableView.setId(NO_ID);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** The scrolling view, built from this view's attrs. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    protected View getFooterLayout() {
        return mFooter;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Sets the labels of the header (includeStart), the footer (includeEnd) or both. */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.mLayouts.add(mHeader);
        }
        if (includeEnd) {
            proxy.mLayouts.add(mFooter);
        }
        return proxy;
    }

    /** Ends the refresh under way: hides the header and footer and lets pulls start again. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onPull(event) || event.getAction() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED;
    }

    /** Follows a pull; true while one is under way. */
    private boolean onPull(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        float dy = event.getY() - mInitialY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    if (dy > mTouchSlop && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
                        mPulling = mHeader;
                    } else if (-dy > mTouchSlop && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
                        mPulling = mFooter;
                    }
                }
                if (mPulling != null) {
                    mPulling.pull((int) (Math.max(0, mPulling == mHeader ? dy : -dy) / FRICTION));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLayout pulled = mPulling;
                mPulling = null;
                if (pulled == null) {
                    break;
                }
                if (!pulled.isPastRelease()) {
                    pulled.setVisibility(GONE);
                    return true;
                }
                mRefreshing = true;
                pulled.resize(pulled.mReleaseHeight, pulled.mRefreshingLabel);
                if (mOnRefreshListener2 != null) {
                    if (pulled == mHeader) {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                }
                return true;
        }
        return mPulling != null;
    }

    /** Sets labels on the header, the footer or both. */
    public static class LoadingLayoutProxy {
        private final List<LoadingLayout> mLayouts = new ArrayList<>();

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.mPullLabel = label;
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.mRefreshingLabel = label;
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.mReleaseLabel = label;
            }
        }
    }

    /** The header or footer: as tall as the pull, its label telling whether a release refreshes. */
    private static class LoadingLayout extends TextView {
        private final int mReleaseHeight;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;

        LoadingLayout(Context context) {
            super(context);
            mReleaseHeight = (int) (56 * getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void pull(int height) {
            resize(height, height >= mReleaseHeight ? mReleaseLabel : mPullLabel);
        }

        boolean isPastRelease() {
            return getLayoutParams().height >= mReleaseHeight;
        }

        void resize(int height, CharSequence label) {
            getLayoutParams().height = height;
            setText(label);
            setVisibility(VISIBLE);
            requestLayout();
        }
    }
}
