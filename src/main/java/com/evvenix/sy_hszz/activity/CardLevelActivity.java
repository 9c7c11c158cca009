/*
 * Lets the user set a level for each picked card. The list comes in the intent's "select_list",
 * each card gets its highest level from GameParser, and CardLevelAdapter shows the rows. Complete
 * puts the same list back under "select_list" as an OK result.
 */
package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardLevelAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 修改等级: the picked cards ("select_list") with a level stepper each; complete returns them with
 * their levels in "select_list".
 */
public class CardLevelActivity extends BaseActivity {
    private ArrayList<CardDetailBean> mList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(R.string.card_level_title);
        setContentView(R.layout.activity_card_level);
        mList = (ArrayList<CardDetailBean>) getIntent().getSerializableExtra("select_list");
        // A missing extra gives an empty list, so the screen opens with no rows instead of failing
        // in the loop below.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // maxLevel is looked up by card id here, before the adapter is created, so the adapter
        // sees it set.
        for (CardDetailBean bean : mList) {
            bean.setMaxLevel(GameParser.getInstance().getCardMaxLevel(bean.getId()));
        }
        ((ListView) findViewById(R.id.listview)).setAdapter(new CardLevelAdapter(this, mList));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_complete) {
            Bundle bundle = new Bundle();
            // The list goes back as it was received, with maxLevel filled in by onCreate.
            bundle.putSerializable("select_list", mList);
            ActivityUtils.goBackWithResult(this, Activity.RESULT_OK, bundle);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
