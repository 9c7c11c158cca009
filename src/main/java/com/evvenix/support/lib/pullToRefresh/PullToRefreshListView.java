package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.corelib.R;
import com.evvenix.custom.widget.EmptyListView;
import com.evvenix.support.component.util.DensityUtils;

/**
 * A list refreshed by a pull down (PullToRefreshBase) that, after showLoadMore, loads more by a
 * pull up. Its ListView carries one header row, so item positions run one ahead of the adapter's,
 * and a footer row telling the load-more state: more to pull, no more, or a failure that retries
 * when tapped. The loading and retry views of the first page (last id FIRST_PAGE_ID) take the
 * list's place while it is empty.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public static final String FIRST_PAGE_ID = "0";

    private final TextView mFooterRow;
    private OnRetryListener mRetryListener;
    private boolean mLoadingMore;
    private boolean mLoadMoreFailed;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView list = getRefreshableView();
        int padding = DensityUtils.dpToPx(12, context);
        // A gap above the first item: with no height, scrolling back would stop short of it.
        View header = new View(context);
        header.setMinimumHeight(padding / 2);
        list.addHeaderView(header, null, false);
        FrameLayout footer = new FrameLayout(context);
        mFooterRow = new TextView(context);
        mFooterRow.setGravity(Gravity.CENTER);
        mFooterRow.setPadding(padding, padding, padding, padding);
        mFooterRow.setVisibility(GONE);
        mFooterRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreFailed && mRetryListener != null) {
                    mRetryListener.onRequestLoadMoreRetry();
                }
            }
        });
        footer.addView(mFooterRow);
        list.addFooterView(footer, null, false);
        getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
        getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.pull_to_refresh_release_label));
        getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
        getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.load_more_pull_label));
        getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.load_more_release_label));
        getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.load_more_refreshing_label));
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new EmptyListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** There is more: a pull up loads it. */
    public void showLoadMore() {
        setFooter(R.string.load_more_pull_label, true, false);
    }

    public void showNoMoreData() {
        setFooter(R.string.no_more_content, false, false);
    }

    /** While loading more was on, the footer row tells of the failure; a tap retries. */
    public void showLoadMoreError() {
        if (mLoadingMore) {
            setFooter(R.string.loading_failed, false, true);
        }
    }

    /** After a load-more failure, loading more is on again. */
    public void resetLoadMoreState() {
        if (mLoadMoreFailed) {
            showLoadMore();
        }
    }

    /** For the first page, the loading view takes the place of the empty list. */
    public void showLoadingView(View loadingView, String lastId) {
        if (FIRST_PAGE_ID.equals(lastId)) {
            getRefreshableView().setEmptyView(loadingView);
        }
    }

    /**
     * Ends the refresh; the listener answers the retries. For the first page, the retry view takes
     * the place of the empty list and a tap on it asks for the first page again.
     */
    public void showRetryView(View retryView, final OnRetryListener listener, String lastId) {
        mRetryListener = listener;
        onRefreshComplete();
        if (FIRST_PAGE_ID.equals(lastId)) {
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRequestRetry();
                }
            });
            getRefreshableView().setEmptyView(retryView);
        }
    }

    private void setFooter(int text, boolean loadingMore, boolean failed) {
        mLoadingMore = loadingMore || failed;
        mLoadMoreFailed = failed;
        setMode(loadingMore ? Mode.BOTH : Mode.PULL_FROM_START);
        mFooterRow.setText(text);
        mFooterRow.setVisibility(VISIBLE);
    }
}
