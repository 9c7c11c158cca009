package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.VideoLiveRoomsFragment;

/**
 * 视频直播: hosts the rooms list. Started with "start_from" GetuiReceiver (a room opened by a push
 * went back here), the list's back goes to the main screen.
 */
public class VideoLiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new VideoLiveRoomsFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        ((VideoLiveRoomsFragment) fragment).setStartFromGetui(
                VideoLiveCommentsActivity.START_FROM_GETUI.equals(getIntent().getStringExtra("start_from")));
    }

    /** The back key does what the list's back title does. */
    @Override
    public void onBackPressed() {
        View back = findViewById(R.id.title_live_video_center);
        if (back != null) {
            back.performClick();
        } else {
            super.onBackPressed();
        }
    }
}
