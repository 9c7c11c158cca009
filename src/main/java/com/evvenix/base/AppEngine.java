package com.evvenix.base;

import android.app.Application;

/**
 * Holds the application and the module helpers that GameApplication registers at start, so that
 * modules reach each other without importing each other.
 */
public class AppEngine {
    private static final AppEngine instance = new AppEngine();

    private Application mApp;
    private UserInfoHelper mUserInfoHelper;
    private TopicHelper mTopicHelper;

    public static AppEngine getInstance() {
        return instance;
    }

    public void init(Application app) {
        mApp = app;
    }

    public Application getApp() {
        return mApp;
    }

    public UserInfoHelper getUserInfoHelper() {
        return mUserInfoHelper;
    }

    public void setUserInfoHelper(UserInfoHelper userInfoHelper) {
        mUserInfoHelper = userInfoHelper;
    }

    public TopicHelper getTopicHelper() {
        return mTopicHelper;
    }

    public void setTopicHelper(TopicHelper topicHelper) {
        mTopicHelper = topicHelper;
    }
}
