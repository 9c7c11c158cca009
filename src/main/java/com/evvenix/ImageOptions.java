package com.evvenix;

import android.content.Context;

import com.evvenix.corelib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the app's images are loaded: cached in memory and on disk, a placeholder until they come.
 */
public class ImageOptions {
    public static DisplayImageOptions getDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
