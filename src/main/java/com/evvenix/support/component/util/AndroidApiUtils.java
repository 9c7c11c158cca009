package com.evvenix.support.component.util;

import android.content.Context;

public class AndroidApiUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
