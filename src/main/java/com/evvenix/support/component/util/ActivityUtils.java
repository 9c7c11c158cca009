package com.evvenix.support.component.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens.
 */
public class ActivityUtils {
    public static void next(Context context, Class<?> cls) {
        next(context, cls, null);
    }

    public static void next(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /** Opens the screen of that class name; a name that is no class here opens nothing. */
    public static void next(Context context, String className, Bundle bundle) {
        try {
            next(context, Class.forName(className), bundle);
        } catch (ClassNotFoundException e) {
            LogTool.e("No screen " + className);
        }
    }
}
