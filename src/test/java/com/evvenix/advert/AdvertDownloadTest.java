/*
 * Drives AdvertDownloadService and the download dialog through Robolectric's shadow
 * DownloadManager, with the stub server serving the files. setUp installs a download provider
 * package for the service to find. complete acts as the provider: it fetches the file, sets the
 * status and broadcasts completion. The tests check the per-URL record kept in the LOAD_SHARE
 * preferences.
 */
package com.evvenix.advert;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.advert.activity.DownLoadDialog;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertDownloadTest extends AppTestCase {
    /**
     * The service checks this package; toggling its enabled setting switches between the
     * disabled-provider and normal cases.
     */
    private static final String PROVIDER = "com.android.providers.downloads";
    private Application mApp;
    private SharedPreferences mLoads;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Each record maps a download URL to "is_loading&name" while it loads and "loaded&name"
        // after success, with name as the apk's base file name. A failure leaves an empty string.
        mLoads = mApp.getSharedPreferences(AdvertDownloadService.LOAD_SHARE, Context.MODE_PRIVATE);
        // The device's download provider, as a phone has it.
        PackageInfo provider = new PackageInfo();
        provider.packageName = PROVIDER;
        shadowOf(mApp.getPackageManager()).installPackage(provider);
    }

    private ServiceController<AdvertDownloadService> startService(Intent intent) {
        // create, then startCommand with flags 0 and start id 1, as a first start would arrive.
        return Robolectric.buildService(AdvertDownloadService.class, intent).create().startCommand(0, 1);
    }

    private static void confirm(AlertDialog dialog) {
        // Idling after the click runs what the positive button posts, such as the service start or
        // a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the system's download provider does when the request ends: the file (a successful one,
     * written where a device keeps its Downloads folder), the status, the broadcast.
     */
    private void complete(long id, int status, File file) throws Exception {
        DownloadManager manager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow of the Request exposes its URI, destination and status for the checks and the
        // status change.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        if (file != null) {
            // Copies the real bytes from the stub server, so the install step later finds a
            // non-empty file.
            InputStream in = new URL(request.getUri().toString()).openStream();
            FileOutputStream out = new FileOutputStream(file);
            FileUtils.copy(in, out);
            out.close();
            in.close();
        }
        // The status is set before the broadcast so that handling ACTION_DOWNLOAD_COMPLETE sees
        // the final state; the idle then runs the receivers.
        request.setStatus(status);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerDownloadAdvertAsksDownloadsAndInstalls() throws Exception {
        waitForStartData();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.viewpager);
        final LinearLayout dots = (LinearLayout) activity.findViewById(R.id.vb);
        // Three indicator dots mean the banner has bound its three adverts, so page 0 is the
        // advert that the dialog text assertion expects.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dots.getChildCount() == 3;
            }
        });
        pager.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否下载“卡牌新作”？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirm(dialog);
        Intent start = shadowOf(mApp).getNextStartedService();
        String url = sServer.getBase() + "apk/card_game.apk";
        assertEquals(url, start.getStringExtra("url"));
        assertEquals("卡牌新作", start.getStringExtra("title"));

        ServiceController<AdvertDownloadService> service = startService(start);
        // An empty default splits into one empty element, so a missing record fails the next
        // assertion instead of throwing.
        String[] record = mLoads.getString(url, "").split("&");
        assertEquals("is_loading", record[0]);
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        assertEquals("hszz.advert.download", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(url, request.getUri().toString());
        // The request is limited to Wi-Fi and typed as an Android package archive.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        assertEquals("卡牌新作", request.getTitle());
        String name = Environment.DIRECTORY_DOWNLOADS + "/" + record[1] + ".apk";
        // Only the suffix Downloads/<name>.apk is checked, with name taken from the preferences
        // record.
        assertTrue(request.getDestination().getPath().endsWith("/" + name));
        // Robolectric keeps public folders apart from the storage folder; a device has them inside.
        File apk = new File(Environment.getExternalStorageDirectory(), name);

        // Tapped again while it loads (the provider has begun the file): the toast, no dialog.
        apk.getParentFile().mkdirs();
        // An empty file matches a provider that has begun writing it, the state in which a tap
        // should only toast.
        new FileOutputStream(apk).close();
        pager.getChildAt(0).performClick();
        // The same latest dialog proves the second tap opened no new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("卡牌新作 正在下载中", ShadowToast.getTextOfLatestToast());

        // Request id 0 is the only request queued in this test.
        complete(0, DownloadManager.STATUS_SUCCESSFUL, apk);
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Success keeps the same name and switches the record from is_loading to loaded.
        assertEquals("loaded&" + record[1], mLoads.getString(url, ""));
        // With its only download ended, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Tapped once it is loaded: the install again, no dialog.
        pager.getChildAt(0).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // A loaded record makes a tap start the install intent for the same file again.
        assertEquals(Uri.fromFile(apk), shadowOf(mApp).getNextStartedActivity().getData());
    }

    @Test
    public void dialogChecksNetworkAndAddress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A market: address is refused before any service start. The second case clears the active
        // network so the connectivity check fails, again with no start.
        new DownLoadDialog(activity).show("market://details?id=x", "x", "x");
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("下载地址无效，下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedService());

        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new DownLoadDialog(activity).show(sServer.getBase() + "apk/a.apk", "a", "a");
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(mApp.getString(com.evvenix.corelib.R.string.NETWORK_NOT_CONNECTED), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void serviceOpensSettingsWhenProviderDisabledAndClearsFailedDownload() throws Exception {
        Intent intent = new Intent(mApp, AdvertDownloadService.class);
        String url = sServer.getBase() + "apk/b.apk";
        intent.putExtra("url", url);
        // With the provider disabled by the user, the service opens the provider's app details
        // settings and queues nothing.
        mApp.getPackageManager().setApplicationEnabledSetting(PROVIDER, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        startService(intent);
        Intent settings = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PROVIDER, settings.getDataString());
        DownloadManager manager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        mApp.getPackageManager().setApplicationEnabledSetting(PROVIDER, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        // After the provider is enabled again, this start queues the first request, so its id is
        // 0.
        ServiceController<AdvertDownloadService> service = startService(intent);
        assertTrue(mLoads.getString(url, "").startsWith("is_loading&"));
        complete(0, DownloadManager.STATUS_FAILED, null);
        // The failed download leaves an empty string rather than removing the key, since the null
        // default is not returned, and no install starts.
        assertEquals("", mLoads.getString(url, null));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceRunsUntilEachDownloadEndsAndARestartWithoutIntentEndsCleanly() throws Exception {
        String first = sServer.getBase() + "apk/a.apk";
        String second = sServer.getBase() + "apk/b.apk";
        ServiceController<AdvertDownloadService> service = startService(new Intent(mApp, AdvertDownloadService.class).putExtra("url", first));
        // A second start with start id 2 while the first download still runs; the service must
        // outlive the first completion.
        service.get().onStartCommand(new Intent(mApp, AdvertDownloadService.class).putExtra("url", second), 0, 2);
        complete(0, DownloadManager.STATUS_FAILED, null);
        assertEquals("", mLoads.getString(first, null));
        assertTrue(mLoads.getString(second, "").startsWith("is_loading&"));
        // Still running, because the second download has not ended.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        complete(1, DownloadManager.STATUS_FAILED, null);
        assertEquals("", mLoads.getString(second, null));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // Restarted by the system (sticky) with no intent, then destroyed.
        ServiceController<AdvertDownloadService> restarted = Robolectric.buildService(AdvertDownloadService.class).create();
        // A null intent, as a sticky restart delivers it, must be handled before destroy without a
        // crash.
        restarted.get().onStartCommand(null, 0, 1);
        restarted.destroy();
    }
}
