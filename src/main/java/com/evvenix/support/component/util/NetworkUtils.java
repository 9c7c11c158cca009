package com.evvenix.support.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.corelib.R;

public class NetworkUtils {
    /** Whether the device has a connected network. */
    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user when there is no network. */
    public static void checkNetWork(Context context) {
        if (!isConnect(context)) {
            ToastUtil.showToast(context, context.getString(R.string.NETWORK_NOT_CONNECTED));
        }
    }
}
