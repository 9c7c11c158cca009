package com.evvenix;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GlobalDefine {
    /** The app's short name, which names its broadcasts. */
    public static final String APP_NAME = "hszz";
    /** The app's folder on external storage; ends with a separator. */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvenix/hszz/";
    /** The names of the two currencies (A: the guess coins, B: the points) as the server's config
     * (UCM) gives them; empty until a screen that shows them reads the config. */
    public static String CURRENCY_SYSTEM_A_NAME = "";
    public static String CURRENCY_SYSTEM_B_NAME = "";

    /** Game icons: the default image until the icon comes. */
    public static final DisplayImageOptions gameIconImageOption = ImageOptions.getDisplayOptions(null);
    /** Card pictures: the view keeps the placeholder its adapter set until the picture comes. */
    public static final DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /** Small icons in list rows: a reused row drops its old icon first. */
    public static final DisplayImageOptions topicImageOption = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

    private static final ImageLoadingListener sFirstDisplayListener = new SimpleImageLoadingListener() {
        private final Set<String> mShown = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && view != null && mShown.add(imageUri)) {
                FadeInBitmapDisplayer.animate(view, 300);
            }
        }
    };

    /** Fades an image in the first time it is shown. */
    public static ImageLoadingListener getImageLoadingListener() {
        return sFirstDisplayListener;
    }
}
