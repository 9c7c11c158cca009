/*
 * Paints the text twice each frame: first the laid-out text as an outline in STROKE_COLOR, then
 * TextView's normal fill on top, so only the outer part of the stroke shows around the glyphs.
 */
package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text has a dark outline drawn under it.
 */
public class CustomStrokeTextView extends TextView {
    private static final int STROKE_COLOR = 0xFF1D4478;

    public CustomStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is one sixth of the text size. For 36px text that is a 6px stroke,
            // centred on the glyph edges.
            paint.setStrokeWidth(getTextSize() / 6);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // The layout draws from its own origin, so the canvas is shifted by the padding to
            // line the outline up with the text drawn by super.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The style is set back to fill so that super.onDraw paints solid glyphs over the
            // outline.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
