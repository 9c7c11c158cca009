/*
 * Fetches the advert config with one post, stores the parsed list as JSON in the "advert"
 * preferences, then saves each image material to a file on a background thread. Readers use only
 * the stored JSON and the files, never the network, so they see whatever the last successful
 * update kept. goToAdvertDetail routes a tap by the advert's type.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adverts of each position (the splash, the banners), fetched from the server at start, kept
 * in preferences with their images on the device, and where a tap on one leads.
 */
public class AdvertManager {
    /**
     * Only materials of this type have their images downloaded here and shown by the splash.
     */
    public static final String MATERIALS_IMAGE = "image";
    /**
     * Position value of the splash advert, matched against AdvertDetailBean.getPosition by
     * getAdverts.
     */
    public static final String SPLASH_MODE = "SPLASH_MODE";
    private static final String TYPE_WEB = "web";
    private static final String TYPE_DOWNLOAD = "download";
    private static final String PREFS = "advert";
    /**
     * One JSON array holding the adverts of every position together, rewritten whole by each
     * update.
     */
    private static final String KEY_ADVERTS = "adverts";

    public AdvertManager(Context context) {
    }

    /** Fetches the adverts, keeps them and then downloads their images. */
    public void update() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "advert.config");
        GameApiClient.post(params, "AdvertManager", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Bad JSON or a missing data array throws before anything is stored, so the
                    // previously kept list stays.
                    final List<AdvertDetailBean> adverts = JSON.parseObject(response).getJSONArray("data").toJavaList(AdvertDetailBean.class);
                    // Replaces the list for all positions at once, so a position absent from the
                    // answer disappears. Its images may not exist yet, which is why readers check
                    // for the file.
                    getPreferences().edit().putString(KEY_ADVERTS, JSON.toJSONString(adverts)).apply();
                    // Downloads use blocking URL streams, so they run on their own thread, not the
                    // one delivering the response.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadImages(adverts);
                        }
                    }).start();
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

    /**
     * Walks advert, then material, then image. Null materials or img lists and non-image materials
     * are skipped, and one failed image is logged without stopping the rest.
     */
    private static void downloadImages(List<AdvertDetailBean> adverts) {
        for (AdvertDetailBean advert : adverts) {
            if (advert.getMaterials() == null) {
                continue;
            }
            for (MaterialsDetailBean material : advert.getMaterials()) {
                if (!MATERIALS_IMAGE.equals(material.getType()) || material.getImg() == null) {
                    continue;
                }
                for (ImageDetailBean image : material.getImg()) {
                    try {
                        InputStream in = new URL(image.getUrl()).openStream();
                        // AdvertFileUitl names the file from the url's hash, and a file already
                        // there for that url is overwritten.
                        OutputStream out = new FileOutputStream(AdvertFileUitl.getLocalAdvertFile(image.getUrl()));
                        FileUtils.copy(in, out);
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static SharedPreferences getPreferences() {
        return AppEngine.getInstance().getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Re-parses the stored JSON on every call and keeps the adverts whose position equals the
     * argument, in stored order. With nothing stored yet the list is empty.
     */
    private static List<AdvertDetailBean> getAdverts(String position) {
        List<AdvertDetailBean> adverts = new ArrayList<>();
        String json = getPreferences().getString(KEY_ADVERTS, null);
        if (json != null) {
            for (AdvertDetailBean advert : JSON.parseArray(json, AdvertDetailBean.class)) {
                if (position.equals(advert.getPosition())) {
                    adverts.add(advert);
                }
            }
        }
        return adverts;
    }

    /** Whether an advert is kept for the position. */
    public static boolean getAdvertEnabled(String position) {
        return !getAdverts(position).isEmpty();
    }

    /** The index-th advert of the position, or null. */
    public AdvertDetailBean getAdvertData(String position, int index) {
        List<AdvertDetailBean> adverts = getAdverts(position);
        // An index at or past the end gives null: with one splash advert, index 0 returns it and
        // index 1 returns null.
        return index < adverts.size() ? adverts.get(index) : null;
    }

    /** Opens what the advert leads to: a web advert's page, a download advert's download dialog. */
    public void goToAdvertDetail(Activity activity, AdvertDetailBean advert) {
        if (advert == null) {
            return;
        }
        // Any other type, including null, opens nothing.
        if (TYPE_WEB.equals(advert.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString(WebViewActivity.PARAM_TITLE, advert.getTitle());
            bundle.putString(WebViewActivity.PARAM_WEBURL, advert.getLink());
            ActivityUtils.next(activity, WebViewActivity.class, bundle);
        } else if (TYPE_DOWNLOAD.equals(advert.getType())) {
            new DownLoadDialog(activity).show(advert.getLink(), advert.getTitle(),
                    activity.getString(R.string.advert_download_message, advert.getTitle()));
        }
    }
}
