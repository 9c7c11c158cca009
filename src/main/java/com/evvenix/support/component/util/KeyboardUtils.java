/*
 * Asks the input method service to show or hide the soft keyboard for one given view.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of an input.
 */
public class KeyboardUtils {
    public static void showKeyboard(Activity activity, View input) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The view's window token picks the window whose keyboard is hidden. A view not attached to a
     * window has none.
     */
    public static void hideKeyboard(Activity activity, View input) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
