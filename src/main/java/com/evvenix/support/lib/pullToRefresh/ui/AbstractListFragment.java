package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ListBean;
import com.evvenix.corelib.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;

/**
 * A fragment that is a pull-to-refresh list: a pull down calls loadNewMsg, a pull up (while the
 * list shows load more) loadOldMsg; a subclass sets its own item clicks. mLastId is the page
 * cursor, FIRST_PAGE_ID for the first page; mLoadingView and mRetryView are the views the list
 * shows for it.
 */
public abstract class AbstractListFragment extends BaseFragment {
    protected PullToRefreshListView mPullRefreshListView;
    protected String mLastId = PullToRefreshListView.FIRST_PAGE_ID;
    protected View mLoadingView;
    protected View mRetryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPullRefreshListView = new PullToRefreshListView(getActivity(), null);
        mLoadingView = inflater.inflate(R.layout.global_empty_loading, null);
        mRetryView = inflater.inflate(R.layout.global_retry_loading, null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNewMsg();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOldMsg();
            }
        });
        mView = mPullRefreshListView;
        return mView;
    }

    public ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    /** The first page again (pull down). */
    protected abstract void loadNewMsg();

    /** The next page (pull up). */
    protected abstract void loadOldMsg();

    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    public abstract ListBean getList();
}
