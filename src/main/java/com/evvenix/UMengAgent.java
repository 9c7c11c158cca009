/*
 * Forwards each call unchanged to the MobclickAgent static method of the same name, so callers
 * need not import the SDK.
 */
package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's one door to the analytics SDK.
 */
public class UMengAgent {
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
