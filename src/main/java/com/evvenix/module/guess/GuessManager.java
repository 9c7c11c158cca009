/*
 * Maps page numbers to activities and starts them through ActivityUtils, with or without a request
 * code. Both entry points share pageClass, so an unknown page is logged and nothing starts.
 */
package com.evvenix.module.guess;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evvenix.base.GuessHelper;
import com.evvenix.module.guess.ui.activity.MyGuessRecordActivity;
import com.evvenix.module.guess.ui.activity.NewsGuessRecordActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;

/**
 * The guess module's helper. Pages: 1 the user's bet records, 2 the detail of a bet record
 * ("extra_bet_record", "extra_id").
 */
public class GuessManager extends GuessHelper {

    /**
     * Returns null for any page other than 1 or 2, after logging it.
     */
    private static Class<?> pageClass(int page) {
        switch (page) {
            case 1:
                return MyGuessRecordActivity.class;
            case 2:
                return NewsGuessRecordActivity.class;
            default:
                LogTool.e("No guess page " + page);
                return null;
        }
    }

    @Override
    public void gotoPage(Context context, int page, Bundle bundle) {
        Class<?> cls = pageClass(page);
        if (cls != null) {
            ActivityUtils.next(context, cls, bundle);
        }
    }

    @Override
    public void gotoPageForResult(Activity activity, int page, Bundle bundle, int requestCode) {
        // Same lookup as gotoPage, but the page is started for a result and requestCode is passed
        // through.
        Class<?> cls = pageClass(page);
        if (cls != null) {
            ActivityUtils.next(activity, cls, bundle, requestCode);
        }
    }
}
