package com.evvenix.module.sns.tim.Activity;

import com.evvenix.module.sns.topic.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows picture files full screen, as ImagePagerActivity does: those of "iamge_data" (a path
 * list).
 */
public class DisplayLocalImage extends ImagePagerActivity {
    public static final String IMAGE_DATA = "iamge_data";

    @Override
    protected List<String> getImageUrls() {
        List<String> urls = new ArrayList<String>();
        ArrayList<String> paths = getIntent().getStringArrayListExtra(IMAGE_DATA);
        if (paths != null) {
            for (String path : paths) {
                urls.add("file://" + path);
            }
        }
        return urls;
    }
}
