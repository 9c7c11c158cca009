package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;

import java.util.Map;

/**
 * The game screens' requests.
 */
public class GameDao extends BaseDao {
    private static final String TAG = "GameDao";

    public GameDao(Context context) {
    }

    /** The adverts of the position named by params[position]. */
    public void getHeroAdvertList(Map<String, String> params, int requestCode, boolean isCache) {
        params.put("api", "advert.list");
        request(params, requestCode, AdvertDataBean.class, TAG, isCache);
    }
}
