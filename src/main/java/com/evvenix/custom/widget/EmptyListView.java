package com.evvenix.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that places an empty view given to setEmptyView without a parent in its own place
 * (beside it in its parent, laid out as the list), replacing the one it placed before.
 */
public class EmptyListView extends ListView {
    private View mPlaced;

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyView(View emptyView) {
        ViewGroup parent = (ViewGroup) getParent();
        if (mPlaced != null && mPlaced != emptyView && mPlaced.getParent() == parent) {
            parent.removeView(mPlaced);
        }
        if (emptyView != null && emptyView.getParent() == null && parent != null) {
            ViewGroup.LayoutParams own = getLayoutParams();
            ViewGroup.LayoutParams params = own instanceof LinearLayout.LayoutParams
                    ? new LinearLayout.LayoutParams(own.width, own.height, ((LinearLayout.LayoutParams) own).weight)
                    : new ViewGroup.LayoutParams(own);
            parent.addView(emptyView, parent.indexOfChild(this) + 1, params);
            mPlaced = emptyView;
        }
        super.setEmptyView(emptyView);
    }
}
