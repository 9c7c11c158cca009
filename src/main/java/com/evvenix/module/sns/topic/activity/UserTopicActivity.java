/*
 * Shows a user's topic or favourites list by hosting a UserFavFragment in root_fragment, and picks
 * the title from the "type" extra. The intent extras go unchanged to the fragment as its
 * arguments. Theme changes are passed on to the fragment and repaint the container. Analytics
 * pause and resume calls follow the activity lifecycle.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;

public class UserTopicActivity extends BaseActivity {
    UserFavFragment userFragment;
    private String mUserId;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_topic);

        setActionBar();
        // Set now, so the result goes back to the caller whenever the screen finishes.
        setResult(RESULT_OK);

        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");
        mType = bundle.getString("type");
        // newsTotal starts as "0", so the first branch runs and the title gets no count; a value
        // such as "5" would instead add "(5)".
        String newsTotal = "0";
        if (newsTotal != null && "0".equals(newsTotal)) {
            newsTotal = "";
        } else {
            newsTotal = "(" + newsTotal + ")";
        }

        // Any type other than these three leaves the activity's title unchanged.
        if ("fav".equals(mType)) {
            setTitle(getString(R.string.my_fav) + newsTotal);
        } else if ("other_topic".equals(mType)) {
            setTitle(getString(R.string.user_topic) + newsTotal);
        } else if ("my_topic".equals(mType)) {
            setTitle(getString(R.string.my_topic) + newsTotal);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        userFragment = new UserFavFragment();
        // The fragment gets the same bundle, so it reads user_id and type itself.
        userFragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, userFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // userFragment is only assigned in onCreate, so this relies on onCreate having run first.
        userFragment.onThemeChanged();
        TypedValue value = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_2, value, findViewById(R.id.root_fragment));
    }

    @Override
    public void onDestroy() {
        // Drops pending requests filed under the tag "UserTopicFragment" before the activity goes
        // away.
        GameApiClient.cancelPost("UserTopicFragment");
        super.onDestroy();
    }
}
