package com.evvenix.module.sns.topic;

import com.evvenix.AppContext;
import com.evvenix.base.TopicHelper;
import com.evvenix.support.component.util.LogTool;

/**
 * The topic module's helper. Its instant-message sign-in is a plain stand-in for the IM service:
 * it only records which user is signed in.
 */
public class TopicManager extends TopicHelper {
    private String mImUserId;

    @Override
    public void forceLoginIM() {
        mImUserId = AppContext.getInstance().getmUserId();
        LogTool.e("IM sign-in (stand-in) for user " + mImUserId);
    }
}
