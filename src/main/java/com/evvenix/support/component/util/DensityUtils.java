package com.evvenix.support.component.util;

import android.content.Context;

/**
 * The other name of UiUtils.
 */
public class DensityUtils extends UiUtils {
    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }
}
