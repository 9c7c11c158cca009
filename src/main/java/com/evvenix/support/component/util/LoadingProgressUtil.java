/*
 * Keeps one progress dialog per instance, built on the first show and reused afterwards. hide and
 * isShow treat a dialog that was never built as not showing.
 */
package com.evvenix.support.component.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "loading" dialog a screen shows while its request runs.
 */
public class LoadingProgressUtil {
    private final Context mContext;
    private ProgressDialog mDialog;

    public LoadingProgressUtil(Context context) {
        mContext = context;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("加载中...");
        }
        mDialog.show();
    }

    public void hide() {
        // Dismisses only a showing dialog, so calling hide twice or before show does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }
}
