package com.evvenix.support.component.html;

/**
 * Text helpers of the app's html component.
 */
public class TextUtils {
    /** True for null or a text of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
