/*
 * Shows the followed-anchor screen: a title bar, plus a radio group that switches a fragment in
 * attention_anchor_container between the "playing" and "waitting" states. onCreate builds both
 * listeners first and then wires the views, so initView must run after createListener or null
 * listeners get attached. The first fragment is loaded with "playing". Each radio change replaces
 * it with a fresh AttentionAnchorFragment that carries the chosen state in its "state" argument.
 * The right title opens the reminder screen and the centre title goes back.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.AttentionAnchorFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注主播Activity
 */
public class AttentionAnchorActivity extends BaseActivity {

    private View.OnClickListener mClickListener;
    private RadioGroup.OnCheckedChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionBar();
        setContentView(R.layout.activity_attention_anchor);
        createListener();
        initView();
        // Records the "My_studio" event with Umeng analytics each time the screen is created.
        MobclickAgent.onEvent(this, "My_studio");
    }

    private void initView() {

        TextView last = (TextView) findViewById(R.id.title_live_video_right);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.video_tab_group);

        TextView titleRight = (TextView) findViewById(R.id.title_live_video_right);
        titleRight.setText(getResources().getString(R.string.video_play_remind));
        TextView titleCenter = (TextView) findViewById(R.id.title_live_video_center);
        titleCenter.setText(getResources().getString(R.string.video_live_attention));
        radioGroup.setOnCheckedChangeListener(mChangeListener);
        last.setOnClickListener(mClickListener);
        //提醒设置
        titleRight.setOnClickListener(mClickListener);
        //返回按钮
        titleCenter.setOnClickListener(mClickListener);


        // Loads the initial list in the "playing" state without waiting for a radio change,
        // because the change listener only fires when the checked button changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putString("state", "playing");
        AttentionAnchorFragment fragment = new AttentionAnchorFragment();
        fragment.setArguments(data);
        transaction.replace(R.id.attention_anchor_container, fragment);
        transaction.commit();
    }

    /**
     * 点击事件
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_live_video_right) {
                    ActivityUtils.next(AttentionAnchorActivity.this, VideoLiveRemindActivity.class);
                } else if (v.getId() == R.id.title_live_video_center) {
                    ActivityUtils.goBack(AttentionAnchorActivity.this);
                }
            }
        };

        mChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than video_waitting_rb maps to "playing", including the -1
                // a cleared group reports.
                String state = checkedId == R.id.video_waitting_rb ? "waitting" : "playing";
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Bundle data = new Bundle();
                data.putString("state", state);
                AttentionAnchorFragment fragment = new AttentionAnchorFragment();
                fragment.setArguments(data);
                // replace removes the previous fragment, so only one list sits in the container at
                // a time.
                transaction.replace(R.id.attention_anchor_container, fragment);
                transaction.commit();
            }
        };
    }
}
