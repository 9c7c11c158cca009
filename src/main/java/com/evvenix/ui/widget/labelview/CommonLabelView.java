package com.evvenix.ui.widget.labelview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bar of filter tabs, one per menu, named by its key. A tap drops the tab's entries down in the
 * popup; the tab then shows the picked entry's name, or its own name for the first entry.
 */
public class CommonLabelView extends LinearLayout {
    private DownPopupWindow mPopupWindow;

    public CommonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The height for a drop-down from this bar to the bottom of the activity's window. */
    public static int getWindowHeight(View labelView, Activity activity) {
        int[] location = new int[2];
        labelView.getLocationInWindow(location);
        return activity.getResources().getDisplayMetrics().heightPixels - location[1] - labelView.getHeight();
    }

    public void setDownPopupWindow(DownPopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    /** One tab per menu; the tab at selectedIndex is marked selected. */
    public void setLabelList(LinkedHashMap<String, MenuData> labels, int selectedIndex) {
        removeAllViews();
        for (Map.Entry<String, MenuData> label : labels.entrySet()) {
            final String name = label.getKey();
            final MenuData menu = label.getValue();
            final TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF2B5FA8, Color.DKGRAY}));
            tab.setSelected(getChildCount() == selectedIndex);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(getChildAt(i) == tab);
                    }
                    mPopupWindow.show(CommonLabelView.this, menu, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tab.setText(position == 0 ? name : menu.getMenuDataList().get(position).getMenuName());
                        }
                    });
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
