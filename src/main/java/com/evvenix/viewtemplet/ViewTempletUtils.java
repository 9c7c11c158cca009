/*
 * Reads and parses the bundled templates JSON asset into a ViewTempletListBean on every call, then
 * picks one template from its data list: either the first one or the one whose name matches.
 */
package com.evvenix.viewtemplet;

import android.content.Context;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;

/**
 * Reads the view template list from assets.
 */
public class ViewTempletUtils {
    private static final String TEMPLET_LIST = "viewtemplet/templet_list.json";

    /**
     * Any read or parse failure is printed and turned into null, so both public lookups answer
     * null rather than throw.
     */
    private static ViewTempletListBean getTempletList(Context context) {
        try {
            return GameApiClient.parseJsonObject(FileUtils.getTextFromLocal(context, TEMPLET_LIST), ViewTempletListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first template of the list: the main screen's. */
    public static ViewTempletListBean.ViewTemplet getFirstTemplet(Context context) {
        ViewTempletListBean list = getTempletList(context);
        // A missing or unreadable file, a null data list and an empty data list all give null,
        // never an index error.
        return list == null || list.getData() == null || list.getData().isEmpty() ? null : list.getData().get(0);
    }

    /** The template of that name, or null. */
    public static ViewTempletListBean.ViewTemplet getViewTemplet(Context context, String name) {
        ViewTempletListBean list = getTempletList(context);
        if (list != null && list.getData() != null) {
            for (ViewTempletListBean.ViewTemplet templet : list.getData()) {
                // name must not be null once the list has an item, since equals is called on it;
                // with repeated names the first in list order wins.
                if (name.equals(templet.getViewTempletName())) {
                    return templet;
                }
            }
        }
        return null;
    }
}
