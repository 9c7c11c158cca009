package com.evvenix.sy_hszz.widget;

import android.content.Context;

import com.evvenix.sy_hszz.adapter.LabelAdapter;
import com.evvenix.ui.widget.labelview.DownPopupWindow;

/**
 * The card list's label drop-down: the entries as LabelAdapter tiles.
 */
public class CustomLabelView extends DownPopupWindow {
    public CustomLabelView(Context context, int height) {
        super(context, height, new LabelAdapter(context));
    }
}
