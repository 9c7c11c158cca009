/*
 * Eagerly created singleton that forwards an event id and label to UMengAgent.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;

import com.evvenix.UMengAgent;

/**
 * Counts the taps on the main grid's items.
 */
public class MobClickManager {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final MobClickManager instance = new MobClickManager();

    public static MobClickManager getInstance() {
        return instance;
    }

    public void mobclick(Context context, String eventId, String label) {
        UMengAgent.onEvent(context, eventId, label);
    }
}
