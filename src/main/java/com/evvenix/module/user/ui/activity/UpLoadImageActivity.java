package com.evvenix.module.user.ui.activity;

import android.content.Intent;

import com.evvenix.module.user.dao.FeedBackDao;
import com.evvenix.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of a screen that sends pictures: the send state, the picture being sent (photoPath) and its
 * uploaded attachment id, the feedback requests, file names for new photos and the gallery picker.
 */
public class UpLoadImageActivity extends BaseActivity {
    /** The request code of openGallery's result, which carries "image_path_array". */
    protected static final int REQUEST_GALLERY = 1;

    protected String sendStatus;
    protected String photoPath;
    protected String attachmentId;
    protected FeedBackDao feedBackDao;

    /** A new file name from the time, e.g. "IMG_20240501_103000_123". */
    protected String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Opens the picker of the device's pictures. */
    protected void openGallery() {
        startActivityForResult(new Intent(this, PhotoPickerActivity.class), REQUEST_GALLERY);
    }
}
