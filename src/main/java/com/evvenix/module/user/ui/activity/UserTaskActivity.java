/*
 * Shows a task list inside a ViewAnimator that switches between the list, an empty-state view and
 * a retry view. Each onResume asks TaskDao for the list under request code 100. The DAO reports
 * back through the IRequestStatusListener callbacks: the loading dialog is shown on start, results
 * are sorted and displayed on success, and the retry view is shown on error. Tapping the retry
 * view repeats the request.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.ui.adapter.TaskAdapter;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 我的任务
 *
 */
public class UserTaskActivity extends BaseActivity implements IRequestStatusListener {

    /**
     * Child 0 is expected to be the list from the layout. initView appends the empty view as child
     * 1 and the retry view as child 2, and the callbacks switch by these indices, so the layout
     * must declare exactly one child.
     */
    private ViewAnimator mViewAnimator;
    private ListView mListView;
    private TaskAdapter mTaskAdapter;

    private LoadingProgressUtil mLoadingDialog;
    private TaskDao mTaskDao;

    /**
     * Sorts by weight in descending order, then by create time in descending order; empty fields
     * count as 0. For weights "5" and "3", the result is -(5-3) = -2, so the weight-5 task comes
     * first. Any parse failure makes the pair compare as equal.
     */
    private Comparator<TaskListBean.TaskMasterBean> mComparator = new Comparator<TaskListBean.TaskMasterBean>() {

        @Override
        public int compare(TaskListBean.TaskMasterBean o1, TaskListBean.TaskMasterBean o2) {
            int value = 0;
            try {
                //按照权重值 权重值相同的按照发任务的时间排
                int w1 = TextUtils.isEmpty(o1.getWeight()) ? 0 : Integer.parseInt(o1.getWeight());
                int w2 = TextUtils.isEmpty(o2.getWeight()) ? 0 : Integer.parseInt(o2.getWeight());
                if(w1 == w2){
                    long t1 = TextUtils.isEmpty(o1.getCreate_time()) ? 0 : Long.valueOf(o1.getCreate_time());
                    long t2 = TextUtils.isEmpty(o2.getCreate_time()) ? 0 : Long.valueOf(o2.getCreate_time());
                    value = (int) (t1 - t2);
                    value = -value;
                }else{
                    value = w1 - w2 ;
                    value = -value ;
                }
            }catch (Exception e){}
            return value;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_task);
        getSupportActionBar().setTitle("我的任务");
        // 初始化
        initView();
        // The DAO is created in onCreate, which runs before onResume makes the first request, so
        // both the views and the DAO exist by then.
        mTaskDao = new TaskDao(this);
        mTaskDao.setListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            ActivityUtils.goBack(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen becomes visible, so returning from another screen
        // refreshes the tasks.
        initDataList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing when the activity is destroyed.
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    private void initView() {
        mLoadingDialog = new LoadingProgressUtil(this);
        mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        mListView = (ListView) findViewById(R.id.listview);
        mTaskAdapter = new TaskAdapter(this);
        mListView.setAdapter(mTaskAdapter);

        View emptyView = EmptyViewUtils.getEmptyView(this,R.drawable.icon_task_empty,"亲，任务都做光啦，关注掌游宝，后续还会不定期新增其他任务~",ThemeUtil.getTextColor(this,R.attr.t_2));
        mViewAnimator.addView(emptyView);

        View retryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        mViewAnimator.addView(retryView);
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDataList();
            }
        });
    }

    private void initDataList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // 100 is the only request code that onSuccess handles; the parameter map is sent empty.
        mTaskDao.getTaskList(paramMap, 100);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseObj) {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
        switch (requestCode) {
            case 100 :
                TaskListBean taskBean = responseObj != null ? (TaskListBean) responseObj : null;
                // A null response, a null data list or an empty one clears the adapter and shows
                // the empty view at index 1.
                if (taskBean == null || taskBean.getData() == null || taskBean.getData().size() <= 0) {
                    mTaskAdapter.setDataList(null);
                    mViewAnimator.setDisplayedChild(1);
                } else {

                    ArrayList<TaskListBean.TaskMasterBean> list = taskBean.getData();
                    // Sorts in place, so the order of the list inside the response bean changes
                    // too.
                    Collections.sort(list,mComparator);

                    mTaskAdapter.setDataList(list);
                    // Jumps back to the top of the list after each reload.
                    mListView.setSelection(0);
                    mViewAnimator.setDisplayedChild(0);
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // This is the request-start callback from IRequestStatusListener, not the Activity
        // lifecycle onStart, which takes no argument. The dialog is shown only if it is not
        // already showing.
        if (mLoadingDialog != null && !mLoadingDialog.isShow()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
        // Any error, for any request code, shows the retry view; the adapter keeps whatever list
        // it last held.
        mViewAnimator.setDisplayedChild(2);
    }
}
