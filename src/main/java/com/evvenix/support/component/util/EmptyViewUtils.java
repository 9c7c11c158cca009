/*
 * Inflates the shared empty-view layout and fills in its picture and text. The overloads build on
 * each other, each taking the view the simpler one returns and changing one more thing.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.corelib.R;

/**
 * The view a list shows when it has nothing: a picture and a line of text.
 */
public class EmptyViewUtils {
    public static View getEmptyView(Context context, int drawableId, String text) {
        // Inflated without a parent, so the caller must add the returned view to a container
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.empty_text)).setText(text);
        return view;
    }

    public static View getEmptyView(Context context, int drawableId, String text, int textColor) {
        View view = getEmptyView(context, drawableId, text);
        ((TextView) view.findViewById(R.id.empty_text)).setTextColor(textColor);
        return view;
    }

    /** An empty view of text alone. */
    public static View createEmptyView(Context context, String text) {
        // Passes 0 as the picture, then hides the image view with GONE so it takes no space and
        // only the text shows.
        View view = getEmptyView(context, 0, text);
        view.findViewById(R.id.empty_image).setVisibility(View.GONE);
        return view;
    }
}
