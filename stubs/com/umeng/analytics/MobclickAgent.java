package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK: keeps the events and page sessions it is told of in
 * memory instead of sending them.
 */
public class MobclickAgent {
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
    private static String sResumed;

    public static void onResume(Context context) {
        sResumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(sResumed)) {
            sResumed = null;
        }
    }

    public static void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        sEvents.add(eventId + ":" + label);
    }

    /** The events recorded so far, each as "eventId:label" or, without a label, "eventId". */
    public static List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
