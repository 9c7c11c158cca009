/*
 * Shows the user's feedback list under an action bar titled my_feedback, with FeedBackListFragment
 * filling the content area.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;

import com.evvenix.module.user.R;
import com.evvenix.module.user.ui.fragment.FeedBackListFragment;
import com.evvenix.ui.BaseActivity;

/**
 * My feedback: hosts FeedBackListFragment.
 */
public class FeedBackListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(R.string.my_feedback);
        // After recreation the fragment manager restores the old fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FeedBackListFragment()).commit();
        }
    }
}
