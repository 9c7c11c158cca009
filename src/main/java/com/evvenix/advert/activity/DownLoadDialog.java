/*
 * Shows a confirmation dialog for downloading an app, unless the download service's stored state
 * shows the same URL is already loading or already downloaded. operationLoad reads the URL's entry
 * from the shared LOAD_SHARE preferences and checks the Downloads directory, then toasts, opens
 * the installer, or lets the dialog appear. Confirming checks connectivity and the URL before
 * starting AdvertDownloadService with the url and title extras.
 */
package com.evvenix.advert.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evvenix.advert.AdvertDownloadService;
import com.evvenix.advert.R;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.io.File;

public class DownLoadDialog {

    private static final String HTTP="http";
    private static final String HTTPS="https";


    /**
     * These keys must match the extra names AdvertDownloadService reads.
     */
    private static final String URL="url";
    private static final String TITLE ="title";

    private Context mContext;

    public DownLoadDialog(Context context) {
        this.mContext=context;
    }

    /**
     * message is the dialog text; downLoadTitle becomes the download notification title and
     * prefixes the in-progress toast.
     */
    public void show(final String downLoadUrl , final String downLoadTitle, String message) {
        AlertDialog.Builder normalBuilder = new AlertDialog.Builder(mContext);
        normalBuilder.setMessage(message);
        normalBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a connection, checkNetWork is called and no service is started.
                if (!NetworkUtils.isConnect(mContext)) {
                    NetworkUtils.checkNetWork(mContext);
                    return;
                }
                if (isValid(downLoadUrl)) {
                    Intent intent = new Intent(mContext.getApplicationContext(), AdvertDownloadService.class);
                    intent.putExtra(URL, downLoadUrl);
                    intent.putExtra(TITLE, downLoadTitle);
                    mContext.startService(intent);
                }
            }
        });
        normalBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog= normalBuilder.create();
        // The dialog is built first but shown only when operationLoad finds no in-progress or
        // installable download.
        boolean needsDownload = operationLoad(downLoadUrl,downLoadTitle);
         if (needsDownload) {
             alertDialog.show();
         }
    }

    /**
     * Returns true, showing the dialog, for an empty entry. Example: "is_loading&12345" with a
     * file path containing Downloads/12345 toasts and returns false; "loaded&12345" with 12345.apk
     * present opens the installer and returns false.
     */
    public boolean operationLoad(String url,String message) {
        boolean needsDownload=true;
        SharedPreferences loadShare  = mContext.getSharedPreferences(AdvertDownloadService.LOAD_SHARE, Context.MODE_PRIVATE);

         String loadState = loadShare.getString(url,"");



        if ( !TextUtils.isEmpty(loadState)) {
            String name="";
            String[] split = loadState.split(AdvertDownloadService.MARK);
             // Without a separator the name stays empty, so the apk path becomes ".apk" in
             // Downloads.
             if (split.length>1){
                 name=split[1];
             }
            File apkFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + name + ".apk");
            File downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/");


            boolean isLoadExist =false;

            if (downloadDir!=null) {
                File[] files = downloadDir.listFiles();
                if (files != null) {
                    for (File downloadFile:files){
                        String filePath = downloadFile.getPath();
                        // Matching is by substring, so for name "12345" a file "123456.apk" also
                        // counts, and an empty name matches any file in the directory.
                        if (!TextUtils.isEmpty(filePath) && filePath.contains("/" + Environment.DIRECTORY_DOWNLOADS + "/" + name)) {
                            isLoadExist=true;
                            break;
                        }
                    }
                }
            }



            // The loading state is tested first and needs only some matching file; the loaded
            // state needs the exact apk and a non-empty name.
            if (loadState.contains(AdvertDownloadService.IS_LOADING) && isLoadExist){
                needsDownload=false;
                ToastUtil.showToast(mContext,message + " " + mContext.getResources().getString(R.string.is_loading));
            }else if (loadState.contains(AdvertDownloadService.LOADED) && apkFile!=null && apkFile.exists() && !TextUtils.isEmpty(name)){
                if (installApk(apkFile)){
                    needsDownload=false;
                }
            }
        }
        return needsDownload;
    }


    /**
     * Returns false when the file is missing, so operationLoad falls back to showing the dialog.
     */
    public boolean installApk(File file) {
        boolean isInstall=false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.exists()) {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            isInstall=true;
        }
        return isInstall;
    }



    /**
     * Accepts any non-empty URL containing "http" anywhere; any other shows a failure toast and
     * returns false.
     */
    public boolean isValid(String url) {
        boolean valid=false;
        if (!TextUtils.isEmpty(url) && (url.contains(HTTP) || url.contains(HTTPS))) {
            valid=true;
        } else {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.download_failed));
        }
        return valid;
    }


}
