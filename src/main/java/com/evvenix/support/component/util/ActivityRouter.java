package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Bundle;

/**
 * The other name of ActivityUtils, whose next() it calls startActivity.
 */
public class ActivityRouter extends ActivityUtils {
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        next(context, cls, bundle);
    }

    /** Opens the screen of that class name; a name that is no class here opens nothing. */
    public static void startActivity(Context context, String className, Bundle bundle) {
        next(context, className, bundle);
    }
}
