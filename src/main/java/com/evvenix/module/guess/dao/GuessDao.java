/*
 * Sends guess requests through BaseDao's request, which reports the outcome to the listener set on
 * this dao.
 */
package com.evvenix.module.guess.dao;

import android.content.Context;

import com.evvenix.module.guess.bean.MyBetRecordListBean;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * The guess module's requests.
 */
public class GuessDao extends BaseDao {
    private static final String TAG = "GuessDao";

    public GuessDao(Context context) {
    }

    /** The signed-in user's bet records. */
    public void getMyBetRecordList(Map<String, String> params, int requestCode) {
        // Adds the api name to the caller's map, so the map is changed. The response is parsed as
        // MyBetRecordListBean.
        params.put("api", "guess.my_bet_records");
        request(params, requestCode, MyBetRecordListBean.class, TAG, false);
    }
}
