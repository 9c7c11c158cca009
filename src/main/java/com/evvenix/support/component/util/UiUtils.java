package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Sizes on screen: dp to pixels at the screen's density.
 */
public class UiUtils {
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(dp, context);
    }
}
