package com.evvenix.support.component.util;

import android.content.Context;

public class DensityUtils {
    /** dp in pixels of the screen, rounded. */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
