/*
 * Edits a text passed in under "content_detail" and returns it to the caller under the same key
 * with RESULT_OK when the complete menu item is tapped. Going home returns without a result.
 */
package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.ui.BaseActivity;

/**
 * 编辑文本内容并返回给上一界面
 */
public class CardThinkActivity extends BaseActivity {
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_card_think);
        setTitle(getResources().getString(R.string.card_think_title));
        mEditText = (EditText) findViewById(R.id.think_edit);
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra("content_detail");
            if (!TextUtils.isEmpty(content)) {
                mEditText.setText(content);
                // Puts the cursor after the existing text so typing continues from the end.
                mEditText.setSelection(content.length());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            ActivityUtils.goBack(this);
            break;
        case R.id.menu_complete:
            Bundle bundle = new Bundle();
            // The text is returned as typed, without trimming, and may be empty.
            bundle.putString("content_detail", mEditText.getText().toString());
            ActivityUtils.goBackWithResult(this, Activity.RESULT_OK, bundle);
            break;
        default:
            // Other menu items are left to the base activity.
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
}
