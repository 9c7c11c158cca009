package com.evvenix;

import android.os.Environment;

public class GlobalDefine {
    /** The app's folder on external storage; ends with a separator. */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/hszz/";
}
