package com.evvenix.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Applies the current theme's values of the EvvenixTheme attrs (b_2, b_3, t_2...) to views.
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

    /** Sets the view's background to a drawable resource. */
    public static void setBackGroundResource(int drawableId, View view) {
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
    }

    public static void setBackGroundColor(int attr, TypedValue typedValue, View view) {
        setBackGroundResource(attr, typedValue, view);
    }

    /** The theme's colour for attr. */
    public static int getTextColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return context.getResources().getColor(typedValue.resourceId);
    }

    public static void setTextColor(int attr, TextView textView) {
        if (textView != null) {
            textView.setTextColor(getTextColor(textView.getContext(), attr));
        }
    }
}
