package com.evvenix;

import android.os.Looper;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.stub.StubServer;
import com.evvenix.support.lib.ucm.UcmManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
