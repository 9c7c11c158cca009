package com.evvenix.advert.activity;

import com.evvenix.base.AppEngine;

import java.io.File;

/**
 * Where the adverts' images are kept on the device.
 */
public class AdvertFileUitl {
    public static File getLocalAdvertFile(String url) {
        File dir = new File(AppEngine.getInstance().getApp().getFilesDir(), "advert");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /** The file uri of the kept image of url, or null when it is not kept yet. */
    public static String getLocalAdvertUri(String url) {
        File file = getLocalAdvertFile(url);
        return file.isFile() ? "file://" + file.getAbsolutePath() : null;
    }
}
