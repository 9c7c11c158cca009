package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The drop-down of a CommonLabelView: a tab's entries in a grid over a dimmed rest of the screen.
 * A pick checks that entry alone, closes, and tells the tab and the menu's listener; a tap
 * outside the grid closes it.
 */
public class DownPopupWindow extends PopupWindow {
    private final GridView mGridView;
    private final FilterAdapter mAdapter;

    public DownPopupWindow(Context context, int height, FilterAdapter adapter) {
        super(new FrameLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        FrameLayout content = (FrameLayout) getContentView();
        content.setBackgroundColor(0x99000000);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mGridView = new GridView(context);
        mGridView.setNumColumns(4);
        mGridView.setPadding(padding, padding, padding, padding);
        mGridView.setHorizontalSpacing(padding);
        mGridView.setVerticalSpacing(padding);
        mGridView.setBackgroundColor(Color.WHITE);
        content.addView(mGridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter = adapter;
        mGridView.setAdapter(adapter);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor, final MenuData menu, final AdapterView.OnItemClickListener onPick) {
        final List<MenuData.MenuMasterData> entries = menu.getMenuDataList();
        mAdapter.setData(entries);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < entries.size(); i++) {
                    entries.get(i).setChecked(i == position);
                }
                dismiss();
                onPick.onItemClick(parent, view, position, id);
                if (menu.getMenuItemClickListener() != null) {
                    menu.getMenuItemClickListener().onItemClick(parent, view, position, id);
                }
            }
        });
        // A height taken before the screen was laid out may pass the window's bottom: keep the
        // popup under the anchor.
        Rect frame = new Rect();
        int[] location = new int[2];
        anchor.getWindowVisibleDisplayFrame(frame);
        anchor.getLocationInWindow(location);
        setHeight(Math.min(getHeight(), frame.bottom - location[1] - anchor.getHeight()));
        showAsDropDown(anchor);
    }
}
