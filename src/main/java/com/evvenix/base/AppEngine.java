/*
 * One eager instance holds the Application and four module helpers. Each getter returns null until
 * init or its setter has run, and a later setter replaces the earlier helper.
 */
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
    private GuessHelper mGuessHelper;
    private StrategyHelper mStrategyHelper;

    public static AppEngine getInstance() {
        return instance;
    }

    /**
     * Must run before AdvertFileUitl or AdvertManager call getApp, because they dereference the
     * result to reach files and preferences.
     */
    public void init(Application app) {
        mApp = app;
    }

    public Application getApp() {
        return mApp;
    }

    /**
     * AccountManager's UserModule calls getUser on this result directly, so it must be set before
     * that call.
     */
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

    public GuessHelper getGuessHelper() {
        return mGuessHelper;
    }

    public void setGuessHelper(GuessHelper guessHelper) {
        mGuessHelper = guessHelper;
    }

    public StrategyHelper getmStrategyHelper() {
        return mStrategyHelper;
    }

    public void setStrategyHelper(StrategyHelper strategyHelper) {
        mStrategyHelper = strategyHelper;
    }
}
