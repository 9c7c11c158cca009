package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FeedBackListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
