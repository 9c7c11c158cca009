package com.evvenix.base;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * Paints a title's text with a vertical colour gradient.
 */
public class FontGradientHelper {
    /** Start and end colours of each gradient type. */
    private static final int[][] GRADIENTS = {
            {0xFFF0A020, 0xFFB05A00},
            {0xFFFFFFFF, 0xFF9FC8FF},
    };

    public static void setFontGradient(TextView textView, int type) {
        if (textView == null || type < 0 || type >= GRADIENTS.length) {
            return;
        }
        float height = textView.getTextSize();
        textView.getPaint().setShader(new LinearGradient(0, 0, 0, height,
                GRADIENTS[type][0], GRADIENTS[type][1], Shader.TileMode.CLAMP));
        textView.invalidate();
    }
}
