/*
 * Builds a three-column grid from the image files found by walking two public storage folders, and
 * returns the path of the tapped file to the caller. onCreate fills mImages once and sorts it by
 * modification time. It then hands that same list to ImageAdapter, which reads it by position for
 * counting and drawing, and to the click listener, which reads it for the result. Nothing changes
 * the list after onCreate, so grid positions stay matched to list indexes.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvenix.ImageOptions;
import com.evvenix.module.user.R;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks one picture: lists the images (jpg, jpeg, png) in the device's picture folders (Pictures
 * and DCIM, with their sub-folders), newest first; the one tapped goes back as a one-path list in
 * "image_path_array".
 */
public class PhotoPickerActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_PATH_ARRAY = "image_path_array";

    /**
     * The grid's adapter and its click listener both read this list. Only findImages adds to it,
     * and only during onCreate, before the adapter is set.
     */
    private final List<File> mImages = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(R.string.pick_photo);
        // A folder that is missing or unreadable adds nothing, because findImages stops on a null
        // listing.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Sorts newest first because b is compared to a. For example, files stamped 200 and 100
        // end up in the order 200, 100. Long.compareTo keeps the sign right where subtracting two
        // longs and casting to int could not.
        Collections.sort(mImages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        FrameLayout content = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Converts 2 dp to pixels for the device density and uses it for both the column gap and
        // the row gap.
        int gap = DensityUtils.dpToPx(2, this);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> paths = new ArrayList<String>();
                // position indexes mImages directly, which matches the adapter because both read
                // the same sorted list.
                paths.add(mImages.get(position).getPath());
                // The result holds one path in an ArrayList, so a caller reading image_path_array
                // gets a single element.
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_IMAGE_PATH_ARRAY, paths));
                finish();
            }
        });
        content.addView(grid);
        // The empty view sits in the same frame over the grid. setEmptyView then shows it and
        // hides the grid only while the adapter count is zero.
        View empty = EmptyViewUtils.createEmptyView(this, getString(R.string.no_photo));
        content.addView(empty);
        grid.setEmptyView(empty);
        setContentView(content);
    }

    /**
     * Walks dir depth-first, recursing into every sub-folder and adding files whose lower-cased
     * name ends in .jpg, .jpeg or .png, so "A.JPG" counts. listFiles returns null for a folder
     * that does not exist or cannot be read, which ends that branch quietly.
     */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mImages.add(file);
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either a recycled ImageView from this adapter or null. Only in the
            // null case is a new one built, spanning the column width, 110 dp high and cropped to
            // fill.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(110, PhotoPickerActivity.this)));
            }
            ImageLoader.getInstance().displayImage("file://" + mImages.get(position).getPath(), image,
                    ImageOptions.getDisplayOptions(PhotoPickerActivity.this));
            return image;
        }
    }
}
