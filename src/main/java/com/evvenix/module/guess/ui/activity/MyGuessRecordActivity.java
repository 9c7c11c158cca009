/*
 * Loads the user's bet records through GuessDao and shows them inside a ViewAnimator, whose child
 * is chosen by the outcome: the list, an empty view or a retry view. The activity is the dao's
 * listener. onStart shows a loading dialog, and onSuccess or onError hides it and picks the child.
 * Tapping the retry view sends the same request again.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.bean.MyBetRecordListBean;
import com.evvenix.module.guess.dao.GuessDao;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordAdapter;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 我的竞猜: the user's bet records; a tap on an option opens its detail.
 */
public class MyGuessRecordActivity extends BaseActivity implements IRequestStatusListener {
    /**
     * Child 0 comes from the layout. Children 1 and 2 are the empty and retry views added in
     * onCreate, and the indexes used in onSuccess and onError rely on that order.
     */
    private ViewAnimator mViewAnimator;
    private MyGuessRecordAdapter mAdapter;
    private LoadingProgressUtil mLoadingDialog;
    private GuessDao mGuessDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        // The same list, empty view and retry view as the tasks screen.
        setContentView(R.layout.activity_user_task);
        setTitle("我的竞猜");
        // The currency names are copied from config into the global fields before any record is
        // shown.
        GlobalDefine.CURRENCY_SYSTEM_A_NAME = UcmManager.getInstance().getConfig("currency_system_a_name");
        GlobalDefine.CURRENCY_SYSTEM_B_NAME = UcmManager.getInstance().getConfig("currency_system_b_name");

        mLoadingDialog = new LoadingProgressUtil(this);
        mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        mAdapter = new MyGuessRecordAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
        // Must be added before the retry view, because index 1 means empty and index 2 means
        // retry.
        mViewAnimator.addView(EmptyViewUtils.createEmptyView(this, "还没有竞猜记录"));
        View retryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        mViewAnimator.addView(retryView);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });
        mGuessDao = new GuessDao(this);
        mGuessDao.setListener(this);
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it is not left open after the activity ends.
        mLoadingDialog.hide();
    }

    private void loadRecords() {
        // The callbacks never check request code 100. The map starts empty, and the dao adds the
        // api name.
        mGuessDao.getMyBetRecordList(new HashMap<String, String>(), 100);
    }

    @Override
    public void onStart(int requestCode) {
        // A retry made while loading does not open a second dialog.
        if (!mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseObj) {
        mLoadingDialog.hide();
        List<MyBetRecordBean> list = ((MyBetRecordListBean) responseObj).getData();
        mAdapter.setBetRecordList(list);
        // Null or empty data shows child 1; one or more records show the list.
        mViewAnimator.setDisplayedChild(list == null || list.isEmpty() ? 1 : 0);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mLoadingDialog.hide();
        // Any error shows the retry view.
        mViewAnimator.setDisplayedChild(2);
    }
}
