package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. initialize gives the app a client id and hands
 * it to the app's receiver as the SDK does: a broadcast of ACTION with "action" 10002 and
 * "clientid". setTag keeps the app's tags and answers the SDK's result codes. A push reaches the
 * receiver as a broadcast of ACTION with "action" 10001 and the "payload" bytes (see README).
 */
public class PushManager {
    /** The action of the SDK's broadcasts to the app. */
    public static final String ACTION = "com.igexin.sdk.action.push";
    private static final PushManager sInstance = new PushManager();

    private String mClientId;
    private Tag[] mTags;
    private long mLastTagCall = -1;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", mClientId);
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        return mClientId;
    }

    /**
     * 0 when the tags are kept; 20004 before initialize, 20006 for none, 20001 past 200,
     * 20002 within a second of the last call, 20003 for a name given twice.
     */
    public synchronized int setTag(Context context, Tag[] tags) {
        long now = SystemClock.elapsedRealtime();
        boolean tooSoon = mLastTagCall >= 0 && now - mLastTagCall < 1000;
        mLastTagCall = now;
        if (mClientId == null) {
            return 20004;
        }
        if (tags == null || tags.length == 0) {
            return 20006;
        }
        if (tags.length > 200) {
            return 20001;
        }
        if (tooSoon) {
            return 20002;
        }
        Set<String> names = new HashSet<>();
        for (Tag tag : tags) {
            if (!names.add(tag.getName())) {
                return 20003;
            }
        }
        mTags = tags;
        return 0;
    }

    /** The tags last kept, or null. */
    public Tag[] getTags() {
        return mTags;
    }
}
