package com.evvenix.support.component.cache.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PreferenceUtil {
    /** The app-wide cache of flags such as the one-time guides already shown. */
    public static SharedPreferences getGlobalCachePreference(Context context) {
        return context.getApplicationContext().getSharedPreferences("global_cache", Context.MODE_PRIVATE);
    }
}
