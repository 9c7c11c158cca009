package com.evvenix.support.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import com.evvenix.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class AndroidApiUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Draws the views one under another on a background of bgColor, a scroll view with all its
     * content, then the bottom bitmap when there is one; as wide as the widest.
     */
    public static Bitmap getBitmapByViews(List<View> views, Bitmap bottom, int bgColor) {
        int width = bottom != null ? bottom.getWidth() : 0;
        int height = bottom != null ? bottom.getHeight() : 0;
        for (int i = 0; i < views.size(); i++) {
            View view = content(views.get(i));
            width = Math.max(width, view.getWidth());
            height += view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        for (int i = 0; i < views.size(); i++) {
            View view = content(views.get(i));
            view.draw(canvas);
            canvas.translate(0, view.getHeight());
        }
        if (bottom != null) {
            canvas.drawBitmap(bottom, 0, 0, null);
        }
        return bitmap;
    }

    private static View content(View view) {
        return view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0 ? ((ScrollView) view).getChildAt(0) : view;
    }

    /** Writes the bitmap as a JPEG under the app's folder; its path, or null when it can't be written. */
    public static String saveBitmapFile(Bitmap bitmap) {
        File file = new File(GlobalDefine.APP_PATH, "share.jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
