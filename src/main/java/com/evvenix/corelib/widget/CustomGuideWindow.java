package com.evvenix.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over the whole screen: a coloured cover with, for each focus view, its guide image at
 * the place of the view it points at, and optionally a second image placed relative to that one.
 */
public class CustomGuideWindow {
    private final boolean mTouchOutside;
    private final int mBackgroundColor;
    private final List<FocusView> mFocusViews;
    private PopupWindow mPopup;

    private CustomGuideWindow(GuideWindowBuilder builder) {
        mTouchOutside = builder.mTouchOutside;
        mBackgroundColor = builder.mBackgroundColor;
        mFocusViews = builder.mFocusViews;
    }

    public void show(Activity activity) {
        dismiss();
        View decor = activity.getWindow().getDecorView();
        RelativeLayout cover = new RelativeLayout(activity);
        cover.setBackgroundColor(activity.getResources().getColor(mBackgroundColor));
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        for (FocusView focus : mFocusViews) {
            ImageView image = new ImageView(activity);
            image.setId(View.generateViewId());
            image.setImageDrawable(focus.mDrawable);
            int[] location = new int[2];
            focus.mView.getLocationOnScreen(location);
            // A spacer up to the view's corner places the image without margins, which the
            // relative image's rules (ABOVE subtracts the anchor's top margin) would count.
            View spacer = new View(activity);
            spacer.setId(View.generateViewId());
            cover.addView(spacer, new RelativeLayout.LayoutParams(location[0] - origin[0], location[1] - origin[1]));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
            params.addRule(RelativeLayout.BELOW, spacer.getId());
            cover.addView(image, params);
            if (focus.mRelativeDrawable != null) {
                // Rules given without an anchor (e.g. ABOVE) are taken relative to the guide image.
                RelativeLayout.LayoutParams relative = focus.mRelativeParams;
                int[] rules = relative.getRules();
                for (int verb = RelativeLayout.LEFT_OF; verb <= RelativeLayout.ALIGN_BOTTOM; verb++) {
                    if (rules[verb] == RelativeLayout.TRUE) {
                        relative.addRule(verb, image.getId());
                    }
                }
                int[] margins = focus.mRelativeMargins;
                relative.setMargins(margins[0], margins[1], margins[2], margins[3]);
                ImageView relativeImage = new ImageView(activity);
                relativeImage.setImageDrawable(focus.mRelativeDrawable);
                cover.addView(relativeImage, relative);
            }
        }
        if (mTouchOutside) {
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mPopup = new PopupWindow(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /**
     * A guide image shown where the view it points at is.
     */
    public static class FocusView {
        private final Drawable mDrawable;
        private final View mView;
        private final Context mContext;
        private Drawable mRelativeDrawable;
        private RelativeLayout.LayoutParams mRelativeParams;
        private int[] mRelativeMargins;

        public FocusView(Context context, int drawableRes, View view) {
            mContext = context;
            mDrawable = context.getResources().getDrawable(drawableRes);
            mView = view;
        }

        /** A second image placed by the params' rules next to this guide image; margins are left,
         * top, right, bottom. */
        public void setRelativeBitmap(int drawableRes, RelativeLayout.LayoutParams params, int[] margins) {
            mRelativeDrawable = mContext.getResources().getDrawable(drawableRes);
            mRelativeParams = params;
            mRelativeMargins = margins;
        }
    }

    public static class GuideWindowBuilder {
        private boolean mTouchOutside;
        private int mBackgroundColor;
        private List<FocusView> mFocusViews = new ArrayList<>();

        public GuideWindowBuilder(Context context) {
        }

        /** true: a tap anywhere closes the guide. */
        public GuideWindowBuilder setTouchOutside(boolean touchOutside) {
            mTouchOutside = touchOutside;
            return this;
        }

        /** The cover's colour resource. */
        public GuideWindowBuilder setBackgroundColor(int colorRes) {
            mBackgroundColor = colorRes;
            return this;
        }

        public GuideWindowBuilder setFocusViewList(List<FocusView> focusViews) {
            mFocusViews = focusViews;
            return this;
        }

        public CustomGuideWindow create() {
            return new CustomGuideWindow(this);
        }
    }
}
