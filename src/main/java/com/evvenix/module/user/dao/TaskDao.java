/*
 * getTaskList writes api "task.list" into the caller's own map, then requests a TaskListBean
 * through BaseDao under the fixed TAG, without cache.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * The user's task requests.
 */
public class TaskDao extends BaseDao {
    private static final String TAG = "TaskDao";

    public TaskDao(Context context) {
    }

    /** The signed-in user's tasks. */
    public void getTaskList(Map<String, String> params, int requestCode) {
        params.put("api", "task.list");
        request(params, requestCode, TaskListBean.class, TAG, false);
    }
}
