package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;

/**
 * The card list's compare button. Closed, it is the main button alone; open, a bar beside it holds
 * a dismiss action, the two chosen cards' names and the centre VS action. The main button is in
 * its initial (VS) state or in its clear state.
 */
public class VsSlideView extends LinearLayout {
    private final View mBar;
    private final View mDismiss;
    private final TextView mLeft;
    private final TextView mCenter;
    private final TextView mRight;
    private final TextView mMain;
    private boolean mClearState;

    public VsSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_vs_slide, this);
        mBar = findViewById(R.id.vs_bar);
        mDismiss = findViewById(R.id.vs_dismiss);
        mLeft = (TextView) findViewById(R.id.vs_left);
        mCenter = (TextView) findViewById(R.id.vs_center);
        mRight = (TextView) findViewById(R.id.vs_right);
        mMain = (TextView) findViewById(R.id.vs_main);
    }

    public void setOnMainButtonClickListener(OnClickListener listener) {
        mMain.setOnClickListener(listener);
    }

    public void setOnDismissClickListener(OnClickListener listener) {
        mDismiss.setOnClickListener(listener);
    }

    public void setOnCenterClickListener(OnClickListener listener) {
        mCenter.setOnClickListener(listener);
    }

    public boolean isOpen() {
        return mBar.getVisibility() == VISIBLE;
    }

    public void show() {
        mBar.setVisibility(VISIBLE);
    }

    public void dismiss() {
        mBar.setVisibility(GONE);
    }

    public boolean isInitState() {
        return !mClearState;
    }

    /** The clear state shows "清空" on the main button; leaving it shows "VS". */
    public void setClearState(boolean clearState) {
        mClearState = clearState;
        mMain.setText(clearState ? R.string.vs_clear : R.string.vs);
    }

    /** Shows the main button's VS face. */
    public void setVsState() {
        mMain.setText(R.string.vs);
    }

    /** Back to the initial state: both slots empty, the centre action off. */
    public void reset() {
        mClearState = false;
        setLeftLabel(null);
        setRightLabel(null);
        setCenterClick(false);
        setMainClick(true);
    }

    public void clearText() {
        mLeft.setText("");
        mRight.setText("");
    }

    /** The left slot's card name; null shows the slot empty. */
    public void setLeftLabel(String name) {
        mLeft.setText(name != null ? name : getContext().getString(R.string.vs_empty_slot));
    }

    public void setRightLabel(String name) {
        mRight.setText(name != null ? name : getContext().getString(R.string.vs_empty_slot));
    }

    public void setMainClick(boolean enabled) {
        mMain.setEnabled(enabled);
    }

    public void setCenterClick(boolean enabled) {
        mCenter.setEnabled(enabled);
    }
}
