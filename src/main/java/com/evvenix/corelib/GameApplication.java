/*
 * Runs once when the process starts. It keeps the application as a static context, sets up the
 * image loader, then initializes AppEngine and hands it the topic, user, guess and strategy
 * helpers. Last, it starts push and asks for fresh server config and adverts.
 */
package com.evvenix.corelib;

import android.app.Application;
import android.content.Context;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.GuessManager;
import com.evvenix.module.sns.topic.TopicManager;
import com.evvenix.module.user.UserManager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.sy_hszz.StrategyManager;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the image loader and the module helpers, then fetches the server's config and adverts.
 */
public class GameApplication extends Application {
    /**
     * Set first in onCreate, so it is null only before the application is created.
     */
    public static Context mContext;
    /** The splash screen class, set by the splash itself. */
    public static Class<?> splashClass;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // AppEngine is initialized before any helper is set on it.
        AppEngine.getInstance().init(this);
        AppEngine.getInstance().setTopicHelper(new TopicManager());
        AppEngine.getInstance().setUserInfoHelper(new UserManager(this));
        AppEngine.getInstance().setGuessHelper(new GuessManager());
        AppEngine.getInstance().setStrategyHelper(new StrategyManager());
        PushManager.getInstance().initialize(this);
        // Config is fetched here so later getConfig reads, such as the currency names, can find
        // values.
        UcmManager.getInstance().update(this);
        new AdvertManager(this).update();
    }
}
