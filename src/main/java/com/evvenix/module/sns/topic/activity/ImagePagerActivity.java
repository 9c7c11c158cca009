/*
 * Shows pictures full screen in a ViewPager built in code with a black background. onCreate reads
 * the picture addresses once through getImageUrls. An inline PagerAdapter shares that list:
 * getCount sizes the pager, and instantiateItem makes a fresh ImageView for each page, loaded by
 * ImageLoader. Tapping any page finishes the activity.
 */
package com.evvenix.module.sns.topic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.ImageOptions;
import com.evvenix.bean.UrlsBean;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one a page: those of "key_urls" (a UrlsBean list). A tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {
    /**
     * Extra key under which callers put an ArrayList of UrlsBean; getImageUrls reads it back with
     * getParcelableArrayListExtra.
     */
    public static final String KEY_URLS = "key_urls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        // Read once and final, so the adapter's anonymous methods see the same list for the
        // pager's whole life.
        final List<String> urls = getImageUrls();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made for each page that comes into range; nothing is recycled
                // between pages.
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(urls.get(position), image,
                        ImageOptions.getDisplayOptions(ImagePagerActivity.this));
                // The adapter must add the view to the container itself; the pager does not do it
                // for the returned object.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Mirrors instantiateItem: the key is the view, so it can be cast and removed
                // directly.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    /** The addresses of the pictures to show. */
    protected List<String> getImageUrls() {
        // Keeps the beans' order. With no extra the list stays empty, so the pager has zero pages
        // and shows only black.
        List<String> urls = new ArrayList<String>();
        ArrayList<UrlsBean> beans = getIntent().getParcelableArrayListExtra(KEY_URLS);
        if (beans != null) {
            for (UrlsBean bean : beans) {
                urls.add(bean.getUrl());
            }
        }
        return urls;
    }
}
