package com.evvenix.advert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A splash screen that shows the splash advert when one is kept; the app's splash decides when
 * toMain leaves for the main screen.
 */
public abstract class BaseAdvertActivity extends BaseActivity {
    protected AdvertManager mAdvertManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        initAll();
    }

    /** Shows the splash advert's first image when it is on the device; a tap opens the advert. */
    protected void initAll() {
        mAdvertManager = new AdvertManager(this);
        final AdvertDetailBean advert = mAdvertManager.getAdvertData(AdvertManager.SPLASH_MODE, 0);
        if (advert == null || advert.getMaterials() == null || advert.getMaterials().isEmpty()) {
            return;
        }
        MaterialsDetailBean material = advert.getMaterials().get(0);
        if (!AdvertManager.MATERIALS_IMAGE.equals(material.getType()) || material.getImg() == null || material.getImg().isEmpty()) {
            return;
        }
        String uri = AdvertFileUitl.getLocalAdvertUri(material.getImg().get(0).getUrl());
        if (uri == null) {
            return;
        }
        ImageView advertView = (ImageView) findViewById(R.id.flash_advert);
        ImageLoader.getInstance().displayImage(uri, advertView);
        advertView.setVisibility(View.VISIBLE);
        advertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdvertManager.goToAdvertDetail(BaseAdvertActivity.this, advert);
            }
        });
    }

    /** Leaves the splash for the main screen. */
    protected abstract void toMain();
}
