package com.evvenix;

import android.os.Environment;

public class GlobalDefine {
    /** The app's short name, which names its broadcasts. */
    public static final String APP_NAME = "hszz";
    /** The app's folder on external storage; ends with a separator. */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/hszz/";
    /** The names of the two currencies (A: the guess coins, B: the points) as the server's config
     * (UCM) gives them; empty until a screen that shows them reads the config. */
    public static String CURRENCY_SYSTEM_A_NAME = "";
    public static String CURRENCY_SYSTEM_B_NAME = "";
}
