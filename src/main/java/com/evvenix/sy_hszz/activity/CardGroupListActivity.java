/*
 * Shows the saved decks in a grid through CardGroupListAdapter and drives the adapter's select
 * mode from the action bar. The deck list is read again from GameParser on every resume and handed
 * to the adapter. The options menu is rebuilt after each change, so its items follow the adapter's
 * select state. The adapter calls back through onCardGroupClick, and a null bean there ends select
 * mode.
 */
package com.evvenix.sy_hszz.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardGroupListAdapter;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡组列表: the saved decks after a new-deck tile; a select mode to delete decks.
 */
public class CardGroupListActivity extends BaseActivity implements CardGroupListAdapter.CardGroupClickListener {
    private CardGroupListAdapter mAdapter;
    /**
     * Kept so the menu can hide the select item when there are no decks; each resume replaces it
     * rather than clearing it.
     */
    private List<ListCardGroupBean.CardGroupBriefBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(R.string.card_group_list_title);
        setContentView(R.layout.activity_card_group_list);
        mAdapter = new CardGroupListAdapter(this, this);
        ((GridView) findViewById(R.id.gridView)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return from the picker and the detail, which save decks.
        ListCardGroupBean model = GameParser.getInstance().getAllCardGroupInfo();
        // A missing model or data list falls back to an empty list, so the menu's isEmpty check
        // never meets null.
        mList = model != null && model.getData() != null ? model.getData() : new ArrayList<ListCardGroupBean.CardGroupBriefBean>();
        mAdapter.setCardGroupList(mList);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_card_group, menu);
        boolean select = mAdapter.isSelectMode();
        // Select is offered only outside select mode and only when there is at least one deck; the
        // other three items show only in select mode.
        menu.findItem(R.id.menu_select).setVisible(!select && !mList.isEmpty());
        menu.findItem(R.id.menu_select_all).setVisible(select)
                .setTitle(mAdapter.isAllSelect() ? R.string.card_group_unselect_all : R.string.card_group_select_all);
        // Delete stays disabled until at least one deck is selected.
        menu.findItem(R.id.menu_delete).setVisible(select).setEnabled(!mAdapter.getSelectIds().isEmpty());
        menu.findItem(R.id.menu_cancel).setVisible(select);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_select) {
            mAdapter.setSelectMode(true);
        } else if (id == R.id.menu_select_all) {
            // Select all toggles: when every deck is already selected, it clears the selection
            // instead.
            if (mAdapter.isAllSelect()) {
                mAdapter.clearSelectCards();
            } else {
                mAdapter.selectAllCard();
            }
        } else if (id == R.id.menu_delete) {
            mAdapter.deleteSelectCard();
        } else if (id == R.id.menu_cancel) {
            mAdapter.clearSelectCards();
            mAdapter.setSelectMode(false);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Each handled item changes the adapter's state, so the menu is rebuilt to match.
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onCardGroupClick(ListCardGroupBean.CardGroupBriefBean bean) {
        // null comes after a delete: the select mode ends.
        if (bean == null) {
            mAdapter.setSelectMode(false);
        }
        invalidateOptionsMenu();
    }
}
