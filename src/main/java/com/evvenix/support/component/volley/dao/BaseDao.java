package com.evvenix.support.component.volley.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the DAOs: sends a request, parses its answer and reports it to the listener with the
 * caller's request code. An answer whose status is not 1 is an error. With isCache, a good answer
 * is kept, and a later failure of the same request reports the kept answer instead.
 */
public class BaseDao {
    protected IRequestStatusListener mIRequestStatusListener;

    public void setListener(IRequestStatusListener listener) {
        mIRequestStatusListener = listener;
    }

    /** The JSON text as a cls, or null when it does not parse. */
    protected <T> T parseJsonObject(String json, Class<T> cls) {
        try {
            return GameApiClient.parseJsonObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void request(final Map<String, String> params, final int requestCode,
                           final Class<? extends BaseBean> cls, String tag, boolean isCache) {
        final String cacheKey = isCache ? new TreeMap<>(params).toString() : null;
        GameApiClient.post(params, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = parseJsonObject(response, cls);
                if (bean == null || bean.getStatus() != 1) {
                    onFailure(new VolleyError(bean == null ? "bad answer" : bean.getMsg()), requestCode, cls, cacheKey);
                    return;
                }
                if (cacheKey != null) {
                    getCache().edit().putString(cacheKey, response).apply();
                }
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error, requestCode, cls, cacheKey);
            }
        });
    }

    private void onFailure(VolleyError error, int requestCode, Class<? extends BaseBean> cls, String cacheKey) {
        if (mIRequestStatusListener == null) {
            return;
        }
        BaseBean cached = cacheKey == null ? null : parseJsonObject(getCache().getString(cacheKey, null), cls);
        if (cached != null) {
            mIRequestStatusListener.onSuccess(requestCode, cached);
        } else {
            mIRequestStatusListener.onError(error, requestCode);
        }
    }

    private static SharedPreferences getCache() {
        return AppEngine.getInstance().getApp().getSharedPreferences("api_cache", Context.MODE_PRIVATE);
    }
}
