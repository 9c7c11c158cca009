/*
 * Maps a page number from the shared strategy helper to a screen: page 1 starts the deck list
 * activity and passes the caller's bundle along, while any other number opens nothing and only
 * logs an error.
 */
package com.evvenix.sy_hszz;

import android.content.Context;
import android.os.Bundle;

import com.evvenix.base.StrategyHelper;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.sy_hszz.activity.CardGroupListActivity;

/**
 * The strategy module's helper. Pages: 1 the deck list.
 */
public class StrategyManager extends StrategyHelper {
    @Override
    public void gotoExternalPage(Context context, int page, Bundle bundle) {
        if (page == 1) {
            ActivityUtils.next(context, CardGroupListActivity.class, bundle);
        } else {
            LogTool.e("No strategy page " + page);
        }
    }
}
