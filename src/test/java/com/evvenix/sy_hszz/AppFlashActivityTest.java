/*
 * Tests the splash screen: while it is up it stores topic categories and a card image cache file,
 * and after 500 ms of looper time it opens the main screen and finishes; a kept advert shows on
 * the splash and opens its web page, and without one the advert view is gone.
 */
package com.evvenix.sy_hszz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.evvenix.AppTestCase;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.report.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppFlashActivityTest extends AppTestCase {

    @Test
    public void splashLoadsDataAndOpensMainAfter500ms() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppFlashActivity> controller = Robolectric.buildActivity(AppFlashActivity.class).setup();
        AppFlashActivity splash = controller.get();

        // The start data loads in the background, so the test polls shared preferences until the
        // topic categories are written.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getSharedPreferences(TopicDao.PREFS, Context.MODE_PRIVATE).getString("topic_category", null) != null;
            }
        });
        assertTrue(app.getSharedPreferences(TopicDao.PREFS, Context.MODE_PRIVATE).getString("topic_category", "").contains("攻略"));
        // The grid card image is cached in the app's external cache folder under a name without
        // the .png extension.
        File cache = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.evvenix.hszz/cache/");
        assertTrue(new File(cache, "grid_card").isFile());
        assertFalse(new File(cache, "grid_card.png").exists());

        // Nothing has started yet and the splash is still open, as the delay has not run out on
        // the main looper.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsKeptAdvertAndOpensIt() throws Exception {
        // The start data carries the advert that the splash shows, so it must be loaded and kept
        // first.
        waitForStartData();
        AppFlashActivity splash = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        View advert = splash.findViewById(com.evvenix.advert.R.id.flash_advert);
        assertEquals(View.VISIBLE, advert.getVisibility());
        advert.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(sServer.getBase() + "page/splash_event", page.getStringExtra(WebViewActivity.PARAM_WEBURL));

        // With no advert kept, the splash shows none.
        RuntimeEnvironment.getApplication().getSharedPreferences("advert", Context.MODE_PRIVATE).edit().clear().commit();
        splash = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(com.evvenix.advert.R.id.flash_advert).getVisibility());
    }
}
