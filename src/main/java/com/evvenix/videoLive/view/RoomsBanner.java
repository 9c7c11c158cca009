package com.evvenix.videoLive.view;

import android.content.Context;

import com.evvenix.bean.AdvertBean;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;

import java.util.List;

/**
 * The rooms list's banner: one page per advert image, turning by itself; a tap opens the advert's
 * page (ImagePagerAdapter).
 */
public class RoomsBanner extends AutoScrollViewPager {
    private ImagePagerAdapter mAdapter;

    public RoomsBanner(Context context) {
        super(context, null);
    }

    /** Shows the adverts and starts turning them. */
    public void openBanner(List<AdvertBean> adverts) {
        mAdapter = new ImagePagerAdapter(getContext(), adverts);
        mAdapter.setInfiniteLoop(adverts.size() > 1);
        setAdapter(mAdapter);
        startAutoScroll();
    }

    /** Shows the adverts' list again after it changed. */
    public void updateBanner() {
        mAdapter.notifyDataSetChanged();
        startAutoScroll();
    }
}
