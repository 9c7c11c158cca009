package com.evvenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.stub.StubServer;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Taps the main grid's item of that name and starts the screen it opens, which must be a cls. */
    public static <T extends Activity> T openFromGrid(String name, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(com.evvenix.evvenix_viewtemplet_lib.R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AGridViewTwoBean.AGridViewTwoMasterBean) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(main, cls);
    }

    /** Starts the screen the activity asked for last, which must be a cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for what the app fetches at start: the config, the adverts and their images. */
    public static void waitForStartData() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcmManager.getInstance().getConfig("f_confi_game_name") != null
                        && AdvertManager.getAdvertEnabled(AdvertManager.SPLASH_MODE)
                        && AdvertFileUitl.getLocalAdvertUri(sServer.getBase() + "pics/splash_advert.png") != null
                        && AdvertFileUitl.getLocalAdvertUri(sServer.getBase() + "pics/banner_faxian.png") != null;
            }
        });
    }
}
