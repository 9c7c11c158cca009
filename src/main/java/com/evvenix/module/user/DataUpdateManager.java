/*
 * Checks the server for a newer offline data package, downloads it and unpacks it into the app's
 * data directory, reporting each stage through one Handler. checkUpdate stores the calling context
 * in a static field used for dialogs. It then either reopens the progress dialog or sends the
 * version query, whose answer may ask for a newer app, show a confirm dialog or start the download
 * at once. The download runs on a worker thread that posts progress (2), failure (3) or completion
 * (4) to mUpdateHandler. Message 4 starts another thread for extraction, which posts 3 or 5, and
 * on 5 the new version is saved and the optional listener is told.
 */
package com.evvenix.module.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.AppContext;
import com.evvenix.BaseGameParser;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.DataUpdateBean;
import com.evvenix.bean.Params;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.XZip;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataUpdateManager {
    private static final String TAG = "DataManager";

    /**
     * Archive name in the cache directory; doDownloadFile writes this path and extractDataFile
     * reads the same one.
     */
    private static String fileName = "data.7z"; // 压缩包名称
    private static DataUpdateManager instance = null;
    /**
     * Set by checkUpdate; showWaitDialog builds its dialog from it and showUpdateDialog casts it
     * to FragmentActivity, so checkUpdate must have run before either.
     */
    private static Context context;
    public int localVersionCode = 0; // 版本号
    public String localVersionName = ""; // 版本名称
    private BaseGameParser mBaseGameParser;
    private Context mContext;
    private String currentFilePath = ""; // 当前下载的文件
    private String currentTempFilePath = ""; // 当前下载的文件的临时文件
    private ProgressBar auto_update_progress_bar = null;
    private TextView auto_update_progress_text = null;
    private AlertDialog dialog;
    /**
     * True from the start of a download thread until it finishes, fails or is cancelled; while
     * true, checkUpdate only reopens the progress dialog.
     */
    private boolean updating = false; // 是否正在更新
    /**
     * Set by the progress dialog's cancel button; the read loop in doDownloadFile stops and no
     * extraction is posted.
     */
    private boolean cancel = false; // 是否取消
    /**
     * Set when the server marks the package as forced; the update dialog then can't be dismissed
     * and has no cancel button.
     */
    private boolean force = false;
    private String mDataVersion = "";
    private String mDataNoti = "";
    private String mDataURL = "";
    /**
     * Built without an explicit Looper, so it runs on the thread that first calls getInstance; the
     * worker threads post to it to get dialog and listener work done there.
     */
    public Handler mUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 shows the confirm dialog and reports the start to the listener.
                case 1:
                    showUpdateDialog();
                    if (mInterface != null) {
                        mInterface.onUpdateStart();
                    }
                    break;
                // arg1 and arg2 carry the downloaded and total size in KB.
                case 2:
                    setWaitDialogProcess(msg.arg1, msg.arg2);
                    break;
                case 3:
                    if (mInterface != null) {
                        mInterface.onUpdateError();
                    }
                    dismissWaitDialog();
                    break;
                // 4 means the archive is fully written; extraction is moved to a new thread.
                case 4:
                    // 解压耗时，不在主线程进行
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            extractDataFile();
                        }
                    }).start();
                    break;
                // 5 means extraction succeeded: the parser's cached state is reset so it rereads
                // the new files, and the version is saved both in user extra info and in
                // AppContext.
                case 5:
                    if (mBaseGameParser != null) {
                        mBaseGameParser.resetAll();
                    }
                    dismissWaitDialog();
                    AppEngine.getInstance().getUserInfoHelper().setExtraInfo("APP_LOCAL_DATA_VERSION", mDataVersion);
                    AppContext.getInstance().setmLocalDataVersion(mDataVersion);
                    if (mInterface != null) {
                        mInterface.onUpdateFinish();
                    }

                    break;
                case 6:
                    if (mInterface != null) {
                        mInterface.onNoUpdate();
                    }
                    break;
                // 7 means the package needs a newer app build, so no download is started.
                case 7:
                    if (mInterface != null) {
                        mInterface.onUpdateRequireApp();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private DataUpdateInterface mInterface;

    private DataUpdateManager() {
        mContext = AppEngine.getInstance().getApp();
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static DataUpdateManager getInstance() {
        if (instance == null) {
            instance = new DataUpdateManager();
        }
        return instance;
    }

    public static void checkUpdate(Context context) {
        // Each call replaces the stored context, so dialogs appear on the most recent caller.
        DataUpdateManager.context = context;
        instance = DataUpdateManager.getInstance();
        if (instance.isUpdating() == true) {
            instance.showWaitDialog();
        } else {
            instance.checkDataUpdate();
        }
    }

    /**
     * Sets the listener first so it receives the events from this check.
     */
    public static void checkUpdate(Context context, DataUpdateInterface anInterface) {
        instance = DataUpdateManager.getInstance();
        if (instance != null) {
            instance.mInterface = anInterface;
        }
        checkUpdate(context);
    }

    public void setGameParser(BaseGameParser gameParser) {
        mBaseGameParser = gameParser;
    }

    /**
     * 检查更新管理器内部数据状态
     *
     * @return 如果正在下载或正在更新返回true
     */
    public boolean isUpdating() {
        return updating;
    }

    protected boolean checkSpace() {
        long size = FileUtils.getFreeRomSpace();
        // 20 * 1024 * 1024 = 20,971,520 bytes; below that a toast is shown and checkDataUpdate
        // skips the update.
        if (size < 1024 * 1024 * 20L) { // 20M
            Log.d(TAG, "space:" + FileUtils.getFreeRomSpace());
            ToastUtil.showToastLong(mContext, "设备内部存储空间不足，请清理后重试！");
            return false;
        }
        return true;
    }

    /**
     * 关闭等待对话框
     */
    private void dismissWaitDialog() {
        // Clearing the field makes later calls do nothing until showWaitDialog builds a new
        // dialog.
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示更新版对话框
     */
    private void showUpdateDialog() {
        try {
            // Any failure while building or showing, including the FragmentActivity cast, is
            // caught and logged, so no dialog appears.
            SimpleDialogFragment2.SimpleDialogBuilder builder = (SimpleDialogFragment2.SimpleDialogBuilder) SimpleDialogFragment2.createBuilder(mContext, ((FragmentActivity) context).getSupportFragmentManager())
                    .setRequestCode(78).setTitle("数据更新").setMessage(Html.fromHtml("数据版本:" + mDataVersion + "<br/>" + mDataNoti)).setPositiveButtonText("更新")
                    .setISimpleDialogListener(new ISimpleDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode, Params p) {
                            // 点击更新
                            downloadFile(mDataURL);
                            // The download starts and the progress dialog opens together on the
                            // positive button.
                            showWaitDialog();
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode, Params p) {

                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode, Params p) {

                        }
                    }).setCancelable(!force).setCancelableOnTouchOutside(!force);
            if (!force) {
                builder.setNegativeButtonText("取消");
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wtu_123", "a====" + e.toString());
        }

    }

    /**
     * 等待下载遮罩层
     */
    public void showWaitDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.data_update_progress_dialog, null);
        auto_update_progress_bar = (ProgressBar) layout.findViewById(R.id.data_update_progress_bar);
        auto_update_progress_text = (TextView) layout.findViewById(R.id.data_update_progress_text);
        dialog = new AlertDialog.Builder(context).setTitle("下载中...").setView(layout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel = true;
                    }
                }).create();
        // Back can't close it; only the cancel button, which sets the flag the download loop
        // reads.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 修改等待下载遮罩层的进度
     *
     * @param download（当前已下载）
     * @param length（总大小）
     */
    private void setWaitDialogProcess(int download, int length) {
        // Skips updates when the total is unknown: getContentLength then gives -1, and -1 / 1024
        // is 0 in long division, so the bar stays as it is.
        if (length == 0) {
            return;
        }
        if (auto_update_progress_bar != null && auto_update_progress_bar != null) {
            // Example: 512 KB of 2048 KB gives 512 * 100 / 2048 = 25.
            auto_update_progress_bar.setProgress(download * 100 / length);
            auto_update_progress_text.setText(download + "KB/" + length + "KB");
        }
    }

    /**
     * 下载文件
     *
     * @param strPath 文件路径地址
     */
    public void downloadFile(final String strPath) {
        try {
            // 判断是否在更新或正在下载同一个文件
            if (isUpdating() == false && !strPath.equals(currentFilePath)) {
                currentFilePath = strPath;
                // Set before the thread starts so a call arriving meanwhile already sees it.
                updating = true;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doDownloadFile(strPath);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                };
                new Thread(runnable).start();

            } else {
                this.showUpdateDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行文件的下载流程
     *
     * @param strPath
     * @throws Exception
     */
    private void doDownloadFile(String strPath) throws Exception {
        // A URL that isn't http or https is only logged; no message is sent.
        if (!URLUtil.isNetworkUrl(strPath)) {
            Log.i(TAG, "It's a wrong URL!");
        } else {
            HttpClient client = new DefaultHttpClient();

            HttpGet get = new HttpGet(strPath);
            FileOutputStream fileOutputStream = null;
            try {
                HttpResponse response = client.execute(get);
                // A non-200 status becomes an IOException, which the catch below reports as
                // message 3.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                }

                HttpEntity entity = response.getEntity();

                // 文件的总大小
                long length = entity.getContentLength();
                InputStream is = entity.getContent();

                if (is != null) {
                    // Cleared here so a cancel left over from an earlier download doesn't stop
                    // this one.
                    cancel = false;
                    // 压缩包下载到缓存目录，旧数据留到新数据包解压校验通过后再删除
                    String filePathNameTemp = mContext.getCacheDir() + "/" + fileName;
                    File file = new File(filePathNameTemp);
                    // An archive from an earlier run is removed before writing.
                    if (file.exists()) {
                        file.delete();
                    }

                    // Makes sure the data directory exists before extraction writes into it.
                    new File(GlobalDefine.DATA_DIR_ROM).mkdirs();
                    currentTempFilePath = file.getAbsolutePath();

                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    // 当前文件已下载大小
                    long count = 0;

                    // A chunk read after cancel was set is not written and the loop ends.
                    while ((ch = is.read(buf, 0, buf.length)) != -1 && !cancel) {
                        fileOutputStream.write(buf, 0, ch);
                        count += ch;
                        Message message = mUpdateHandler.obtainMessage();
                        message.what = 2;
                        // Sizes go in KB so they fit the int message args; one progress message is
                        // posted per chunk of up to 1 KB.
                        message.arg1 = (int) (count / 1024); // 当前文件已下载大小
                        message.arg2 = (int) (length / 1024); // 总大小
                        mUpdateHandler.sendMessage(message);
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }

                    currentFilePath = "";

                    updating = false;
                    Log.i(TAG, "Download finish...");

                    // A cancelled download leaves a partial archive and posts nothing more.
                    if (!cancel) {
                        Message message = mUpdateHandler.obtainMessage();
                        message.what = 4;
                        mUpdateHandler.sendMessage(message);
                    }
                }
            } catch (ClientProtocolException e) {
                Message message = mUpdateHandler.obtainMessage();
                message.what = 3;
                mUpdateHandler.sendMessage(message);
                e.printStackTrace();
            } catch (IOException e) {
                Message message = mUpdateHandler.obtainMessage();
                message.what = 3;
                mUpdateHandler.sendMessage(message);
                e.printStackTrace();
            } finally {
                // 下载结束（完成、失败或取消）后可再次下载
                currentFilePath = "";
                updating = false;
                client.getConnectionManager().shutdown();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }

        }
    }

    /**
     * Deletes the archive whose path was recorded by the last download.
     */
    public void delFile() {
        Log.i(TAG, "The TempFile(" + currentTempFilePath + ") was deleted.");
        File f = new File(currentTempFilePath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 解压
     *
     * @return 解压成功返回true
     */
    private boolean extractDataFile() {
        String filePathName = mContext.getCacheDir() + "/" + fileName;
        String outPath = GlobalDefine.DATA_DIR_ROM;
        // The archive is first unpacked here as a check; if that throws, the live data directory
        // is left untouched.
        String checkPath = mContext.getCacheDir() + "/data/"; // 先解压到这里，校验数据包
        int status = 0;

        try {
            mUpdateHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.setTitle("解压中...");
                    }
                }
            });

            XZip.unZip(filePathName, checkPath);
            // Only after the check passes are the scratch folder and the old data cleared and the
            // archive unpacked again into the real directory.
            FileUtils.deleteAllFileInFolder(checkPath);
            FileUtils.deleteAllFileInFolder(outPath);
            XZip.unZip(filePathName, outPath);

            status = 0;

        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
        }
        // The result goes to the handler: 3 for any exception, 5 for success.
        Message message = mUpdateHandler.obtainMessage();
        if (status != 0) {
            message.what = 3;
        } else {
            message.what = 5;
        }

        mUpdateHandler.sendMessage(message);
        return status == 0 ? true : false;
    }

    @SuppressWarnings("unchecked")
    private void checkDataUpdate() {
        // Without a connection only a toast is shown; no handler message or listener call follows.
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "guidedata.pushdata");
        // Sends the installed data version so the server can decide whether a package is needed.
        params.put("params[databagVersion]", AndroidApiUtils.getDataVersion(mContext));

        GameApiClient.post(params, "DATAUPDATE", new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                Log.i("wtu_123", "response===" + response);
                DataUpdateBean bean = GameApiClient.parseJsonObject(response, DataUpdateBean.class);
                // Only needUpdate "1" goes on; any other answer, or a response that doesn't parse,
                // sends message 6.
                if (bean != null && bean.getData() != null && bean.getData().getNeedUpdate() != null && bean.getData().getNeedUpdate().equals("1")) {
                    DataUpdateBean.DataBean dataPkg = bean.getData().getDataPkg();
                    // A package without a version stops here with no message.
                    if (dataPkg == null || TextUtils.isEmpty(dataPkg.getVersion())) {
                        return;
                    }

                    // isUpdateApp "1" is checked before everything after it and sends 7.
                    if (!TextUtils.isEmpty(dataPkg.getIsUpdateApp()) && dataPkg.getIsUpdateApp().equals("1")) {
                        Message message = mUpdateHandler.obtainMessage();
                        message.what = 7;
                        mUpdateHandler.sendMessage(message);
                        return;
                    }
                    if (!TextUtils.isEmpty(dataPkg.getForceUpdate()) && dataPkg.getForceUpdate().equals("1")) {
                        force = true;
                    }
                    try {

                        if (null != dataPkg.getIntro()) {
                            mDataNoti = dataPkg.getIntro();
                        } else {
                            mDataNoti = "";
                        }
                        mDataVersion = dataPkg.getVersion();
                        mDataURL = dataPkg.getOssUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Nothing happens if space is short or the URL is empty; pushWay "1" asks the
                    // user first, any other value starts the download without the confirm dialog.
                    if (checkSpace() && !TextUtils.isEmpty(mDataURL)) {
                        if (!TextUtils.isEmpty(dataPkg.getPushWay()) && dataPkg.getPushWay().equals("1")) {
                            showUpdateDialog();
                        } else {
                            downloadFile(mDataURL);
                        }
                    }

                } else {
                    Message message = mUpdateHandler.obtainMessage();
                    message.what = 6;
                    mUpdateHandler.sendMessage(message);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request sends 3, which also closes any open progress dialog.
                Message message = mUpdateHandler.obtainMessage();
                message.what = 3;
                mUpdateHandler.sendMessage(message);
            }
        });
    }

    /**
     * Called on the handler's thread; the manager ignores the boolean results.
     */
    public interface DataUpdateInterface {
        boolean onNoUpdate();

        boolean onUpdateError();

        boolean onUpdateStart();

        boolean onUpdateFinish();

        boolean onUpdateRequireApp();
    }
}
