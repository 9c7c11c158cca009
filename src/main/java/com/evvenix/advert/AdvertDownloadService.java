/*
 * Runs app downloads through the system DownloadManager and records each one's progress in a
 * private SharedPreferences file keyed by URL. Each start command enqueues a Wi-Fi-only download
 * into the public Downloads directory and registers a completion receiver bound to that download
 * id. On completion the receiver updates the stored state, opens the package installer on success
 * and unregisters itself. The stored value is a state word, the separator and a file name, which
 * the download dialog reads back to decide whether a new download is needed. The service stops
 * itself once its last receiver has ended.
 */
package com.evvenix.advert;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertDownloadService extends Service {

    /**
     * Separates the state word from the file name in stored values, e.g. "is_loading&12345".
     */
    public static final String MARK="&";
    public static final String LOAD_SHARE="load_share";
    public static final String LOADED="loaded";
    public static final String IS_LOADING="is_loading";

    private static final String URL="url";
    private static final String TITLE ="title";


    private DownloadManager downloadManager;
    /**
     * Receivers of downloads still outstanding; endDownload stops the service when this list
     * empties, and onDestroy unregisters whatever remains.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Null until initSharePreference runs inside startDownload; every state writer checks it, so
     * writes before then are skipped.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start with a non-null intent begins one download and one receiver; a null intent does
     * nothing but still returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String url = intent.getStringExtra(URL);
            final String title = intent.getStringExtra(TITLE);
            final String pos = intent.getStringExtra("pos");
            // Seconds since the epoch as text, e.g. 12345678 ms gives "12345"; it becomes the apk
            // file name, so each start writes a new file.
            String version = System.currentTimeMillis() / 1000 + "";
            // Returns 0 when the url is empty or the download provider is disabled; the receiver
            // below is registered whatever id comes back.
            final long enqueue = startDownload(url, pos, version, title);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                        myDownloadQuery.setFilterById(enqueue);
                        Cursor myDownload = dManager.query(myDownloadQuery);
                        if (myDownload != null && myDownload.moveToFirst()) {
                            int status = myDownload.getInt(myDownload.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    finishDownload(url);
                                    endDownload(this);
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    failedDownload(url);
                                    endDownload(this);
                                    break;

                            }
                        } else {
                           // No row for this id means the download entry is gone, so its stored
                           // state is cleared.
                           deleteDownload(url);
                           endDownload(this);
                        }
                        if (myDownload != null) {
                            myDownload.close();
                        }
                    } catch (Exception e) {
                        // A failed query still ends this receiver so it does not stay registered.
                        endDownload(this);
                    }
                }
            };
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receivers.add(receiver);
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // Only receivers still pending are here; endDownload already removed the ended ones, so
        // none is unregistered twice.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /** The download of receiver has ended: the service stops once no other download runs. */
    private void endDownload(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
        receivers.remove(receiver);
        if (receivers.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * If the system download provider is disabled, opens its app details screen (or the app list
     * when that screen cannot be resolved) and returns 0 without enqueuing. Otherwise it stores
     * the loading state, broadcasts the pos and enqueues the request.
     */
    private long startDownload(String url, String pos, String version, String title) {
        if (!TextUtils.isEmpty(url)) {
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                try {
                    Intent downloadIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    downloadIntent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(downloadIntent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                initSharePreference();
                // Written before enqueuing so the dialog already sees this URL as in progress.
                setStartLoad(url,version);
                // Carries pos to listeners of the app-specific action; pos is null when the start
                // intent had no such extra.
                Intent intent = new Intent(GlobalDefine.APP_NAME+".advert.download");
                intent.putExtra("pos",pos);
                sendBroadcast(intent);
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                if (TextUtils.isEmpty(version)) {
                    version = "tempApp";
                }
                // This name must match the one stored by setStartLoad, since finishDownload and
                // the dialog rebuild the path from it.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, version +".apk" );
                request.setMimeType("application/vnd.android.package-archive");
                if (!TextUtils.isEmpty(title)) {
                    request.setTitle(title);
                }
                long enqueue = downloadManager.enqueue(request);
                ToastUtil.showToast(this, getResources().getString(R.string.started));
                return enqueue;
            }
        }
        return 0;
    }


    /**
     * Stores "is_loading&name" under the URL key; nothing is written if preferences are not yet
     * loaded.
     */
    public void setStartLoad(String url,String name) {
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(url,IS_LOADING+MARK+name);
            edit.apply();
        }
    }

    /**
     * Reads the name back from the stored value, opens the installer for Downloads/name.apk and
     * marks the URL "loaded&name"; a value with no name after the separator is left unchanged.
     */
    public void finishDownload(String url) {
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            String loadState = preferences.getString(url,"");
            if (!TextUtils.isEmpty(loadState)){
                String[] split = loadState.split(MARK);
                if (split.length>1) {
                    String name = split[1];
                    if (!TextUtils.isEmpty(name)) {
                        installApk(name);
                        edit.putString(url,LOADED+MARK+name);
                    }
                }
            }
            edit.apply();
        }
    }

    /**
     * Clears by storing an empty string rather than removing the key; the dialog treats an empty
     * value as never downloaded.
     */
    public  void deleteDownload(String url){
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(url,"");
            edit.apply();
        }
    }

    /**
     * Same clearing as deleteDownload, so a failed URL can be offered for download again.
     */
    public  void failedDownload(String url){
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(url,"");
            edit.apply();
        }
    }


    /**
     * Opens the LOAD_SHARE file once; the dialog reads the same file by this name.
     */
    public void initSharePreference() {
        if (preferences == null) {
            preferences = this.getSharedPreferences(LOAD_SHARE, Context.MODE_PRIVATE);
        }
    }

    /**
     * Rebuilds the path used by setDestinationInExternalPublicDir from the storage root; does
     * nothing if the file is missing.
     */
    public void installApk(String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(Environment.getExternalStorageDirectory()+"/"+ Environment.DIRECTORY_DOWNLOADS+"/"+name+".apk");
        if (file.exists()) {
            intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
