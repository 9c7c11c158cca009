package com.evvenix.support.component.util;

import android.app.Activity;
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

    /** Opens the screen for a result with requestCode. */
    public static void next(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void next(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /** Leaves the screen. */
    public static void goBack(Activity activity) {
        activity.finish();
    }

    /** Leaves the screen with a result and its extras. */
    public static void goBackWithResult(Activity activity, int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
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
