package com.evvenix.support.lib.pullToRefresh;

/**
 * What PullToRefreshListView's retry views ask for: the first page again, or the page that
 * failed to load more.
 */
public interface OnRetryListener {
    void onRequestRetry();

    void onRequestLoadMoreRetry();
}
