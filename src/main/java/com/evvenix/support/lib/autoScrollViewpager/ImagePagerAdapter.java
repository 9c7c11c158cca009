/*
 * Builds one ImageView page per advert for a banner pager, loads its image with ImageLoader and
 * handles taps on it. With the infinite loop on, getCount reports Integer.MAX_VALUE and
 * instantiateItem maps each position back onto the list by modulo, so the adverts repeat. A tap on
 * an "advert" page goes to the click listener, and a tap on another page opens its url.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The banner's pages, one image per advert. With the infinite loop on, the pages repeat the
 * adverts without end. A tap on an "advert" page goes to the click listener with the advert's
 * index; a tap on another page opens its url.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private static final String REDIRECT_ADVERT = "advert";

    private Context mContext;
    private List<AdvertBean> mAdverts;
    private boolean mInfiniteLoop;
    private AdvertClickListener mAdvertClickListener;

    public interface AdvertClickListener {
        void onClick(int position, AdvertBean advertBean);
    }

    public ImagePagerAdapter(Context context, List<AdvertBean> adverts) {
        mContext = context;
        mAdverts = adverts;
    }

    public void setAdvertClickListener(AdvertClickListener listener) {
        mAdvertClickListener = listener;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    @Override
    public int getCount() {
        // An empty list reports no pages even in loop mode, which keeps instantiateItem from
        // taking a modulo by zero size.
        if (mAdverts.isEmpty()) {
            return 0;
        }
        return mInfiniteLoop ? Integer.MAX_VALUE : mAdverts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a position to an advert: with 3 adverts, position 7 gives index 1, and the click
        // listener gets this index, not the page position.
        final int index = position % mAdverts.size();
        final AdvertBean advert = mAdverts.get(index);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(advert.getTitle());
        ImageLoader.getInstance().displayImage(advert.getImage_url(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact redirect type "advert" goes to the listener, and the tap does
                // nothing when no listener is set. Any other type opens the url in WebViewActivity
                // with the advert's title, and an empty url makes the tap do nothing.
                if (REDIRECT_ADVERT.equals(advert.getRedirect_type())) {
                    if (mAdvertClickListener != null) {
                        mAdvertClickListener.onClick(index, advert);
                    }
                } else if (!TextUtils.isEmpty(advert.getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(WebViewActivity.PARAM_TITLE, advert.getTitle());
                    bundle.putString(WebViewActivity.PARAM_WEBURL, advert.getUrl());
                    ActivityUtils.next(mContext, WebViewActivity.class, bundle);
                }
            }
        });
        // The same view is added to the container and returned as the page key; isViewFromObject
        // compares keys by identity and destroyItem removes the view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
