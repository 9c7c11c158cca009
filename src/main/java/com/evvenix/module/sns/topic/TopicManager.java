/*
 * Sends page codes to screens and records the signed-in user. gotoPage opens
 * VideoLiveCommentsActivity for PAGE_VIDEO_LIVE_ROOM, and gotoExternalPage opens MainActivity for
 * PAGE_MAIN. Any other code is only logged as an error. forceLoginIM copies the app's current user
 * id into mImUserId and logs it.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.os.Bundle;

import com.evvenix.AppContext;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;

/**
 * The topic module's helper. Its instant-message sign-in is a plain stand-in for the IM service:
 * it only records which user is signed in.
 */
public class TopicManager extends TopicHelper {
    public static final int PAGE_VIDEO_LIVE_ROOM = 7;
    public static final int PAGE_MAIN = 9;
    /**
     * Set only by forceLoginIM and null until it runs; nothing in this class reads it back.
     */
    private String mImUserId;

    @Override
    public void forceLoginIM() {
        mImUserId = AppContext.getInstance().getmUserId();
        LogTool.e("IM sign-in (stand-in) for user " + mImUserId);
    }

    @Override
    public void gotoPage(Context context, int page, Bundle bundle) {
        if (page == PAGE_VIDEO_LIVE_ROOM) {
            // The target screen reads "room_id" and "start_from" from its intent extras, so the
            // caller's bundle should carry them.
            ActivityUtils.next(context, VideoLiveCommentsActivity.class, bundle);
        } else {
            LogTool.e("No topic page " + page);
        }
    }

    @Override
    public void gotoExternalPage(Context context, int page, Bundle bundle) {
        if (page == PAGE_MAIN) {
            ActivityUtils.next(context, MainActivity.class, bundle);
        } else {
            LogTool.e("No external page " + page);
        }
    }
}
