package com.evvenix;

import android.os.Environment;

public class GlobalDefine {
    /** The app's short name, which names its broadcasts. */
    public static final String APP_NAME = "hszz";
    /** The app's folder on external storage; ends with a separator. */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/hszz/";
}
