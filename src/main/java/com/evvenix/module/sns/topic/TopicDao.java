package com.evvenix.module.sns.topic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The topic module's requests.
 */
public class TopicDao extends BaseDao {
    public static final String PREFS = "topic";
    private static final String TAG = "TopicDao";

    /**
     * Fetches the labels of the alias in params[alias] and keeps them in the topic preferences
     * under that alias, as a JSON list.
     */
    public void updateLabelsList(final Map<String, String> params) {
        params.put("api", "topic.labels");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = parseJsonObject(response, BaseBean.class);
                if (bean != null && bean.getStatus() == 1) {
                    AppEngine.getInstance().getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(params.get("params[alias]"), JSON.parseObject(response).getString("data")).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /** The topics of a user: type "fav" the ones they keep, "my_topic" or "other_topic" the ones they wrote. */
    public void getUserTopicList(int requestCode, String tag, String userId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("api", "topic.user");
        params.put("params[user_id]", userId);
        params.put("params[type]", type);
        request(params, requestCode, TopicListBean.class, tag, false);
    }
}
