/*
 * Writes error-level log lines under the shared tag or a caller's tag; String.valueOf logs a null
 * message as "null".
 */
package com.evvenix.support.component.util;

import android.util.Log;

public class LogTool {
    private static final String TAG = "evvenix";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
