package com.evvenix.base;

import android.util.TypedValue;
import android.view.View;

/**
 * Applies the current theme's values of the EvvenixTheme attrs (b_2, b_3, t_1...) to views.
 */
public class ThemeUtil {
    /** Sets the view's background to the theme's value of attr: a colour or a drawable. */
    public static void setBackGroundResource(int attr, TypedValue typedValue, View view) {
        if (view == null || !view.getContext().getTheme().resolveAttribute(attr, typedValue, true)) {
            return;
        }
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(typedValue.data);
        } else {
            view.setBackgroundResource(typedValue.resourceId);
        }
    }
}
