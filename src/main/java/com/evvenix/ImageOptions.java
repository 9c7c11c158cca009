package com.evvenix;

import android.content.Context;

import com.evvenix.corelib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the app's images are loaded: cached in memory and on disk, a placeholder until they come.
 */
public class ImageOptions {
    /** The folder of the photos the app takes; ends with a separator. */
    public static final String imageDir = GlobalDefine.APP_PATH + "images/";

    /** Avatars: the visitor's until the picture comes, or when it fails. */
    public static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.visitor_avator)
            .showImageOnFail(R.drawable.visitor_avator)
            .showImageForEmptyUri(R.drawable.visitor_avator)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static DisplayImageOptions getDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
