/*
 * Issues the guide tag request through BaseDao, parsed as GuideTagBean and labelled with TAG.
 */
package com.evvenix.viewtemplet.ui;

import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.viewtemplet.bean.GuideTagBean;

import java.util.Map;

public class GuideDataTagListDao extends BaseDao {
    private static final String TAG = "GuideDataTagListDao";

    /** The guide tags of the main grid's items. */
    public void getGuideTagList(Map<String, String> params, int requestCode, boolean isCache) {
        // Writes into the caller's map, so params must be mutable and comes back changed.
        params.put("api", "guide.tags");
        request(params, requestCode, GuideTagBean.class, TAG, isCache);
    }
}
