package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * The server's remote config (UCM): fetched at start and kept in preferences, so a value is there
 * from the moment it first arrived.
 */
public class UcmManager {
    private static final UcmManager instance = new UcmManager();
    private static final String PREFS = "ucm";

    private SharedPreferences mPreferences;

    public static UcmManager getInstance() {
        return instance;
    }

    /** Fetches the config; each key it holds replaces the kept value. */
    public void update(Context context) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "ucm.config");
        GameApiClient.post(params, "UcmManager", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    SharedPreferences.Editor editor = mPreferences.edit();
                    for (String key : data.keySet()) {
                        editor.putString(key, data.getString(key));
                    }
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /** The kept value of key, or null. */
    public String getConfig(String key) {
        return mPreferences == null ? null : mPreferences.getString(key, null);
    }
}
