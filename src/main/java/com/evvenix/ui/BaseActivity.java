package com.evvenix.ui;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.R;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: the action bar with its back arrow, and the screen in front.
 */
public class BaseActivity extends AppCompatActivity {
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /** The screen in front, or null when none is resumed. */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sCurrentActivity.get() == this) {
            sCurrentActivity.clear();
        }
    }

    /** Shows the action bar with a back arrow. */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The action bar's back arrow leaves the screen. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void hiddenActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** Called after the theme changed: repaints the screen's background from the theme. */
    public void onThemeChange() {
        ThemeUtil.setBackGroundResource(R.attr.b_3, new TypedValue(), getWindow().getDecorView());
    }
}
