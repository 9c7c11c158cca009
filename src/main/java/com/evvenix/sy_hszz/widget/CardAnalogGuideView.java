/*
 * Builds a card tutorial on top of BaseGuideView. showGuide decodes one drawable for each non-null
 * rectangle, wraps it as an unscaled GuideItem centered on that rectangle, and installs these
 * items; it then adds a card-analog bitmap above the add-card area. showGuide itself neither
 * redraws nor changes visibility, so show or refresh from the base class is still needed.
 */
package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.evvenix.sy_hszz.R;

import java.util.ArrayList;

/**
 * 卡牌模拟新手引导
 */
public class CardAnalogGuideView extends BaseGuideView {

    public CardAnalogGuideView(Context context) {
        super(context);
        init();
    }

    public CardAnalogGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardAnalogGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * 开始引导
     *
     * @param addCardRect  添加卡牌矩形区域
     * @param updateCardRect   增加卡牌等级矩形区域
     */
    public void showGuide(RectF addCardRect, RectF updateCardRect) {
        // If both rectangles are null, this list stays empty but is still set, so the base view
        // draws the bare cover.
        ArrayList<GuideItem> guideItems = new ArrayList<>();

        Resources resources = getContext().getResources();

        if (addCardRect != null) {
            Bitmap addCard = BitmapFactory.decodeResource(resources, R.drawable.guide_add_card);
            GuideItem item  = new GuideItem(addCardRect, addCard, 1.0f);
            guideItems.add(item);
        }

        if (updateCardRect != null) {
            Bitmap updateCard = BitmapFactory.decodeResource(resources, R.drawable.guide_update_card);
            GuideItem item  = new GuideItem(updateCardRect, updateCard, 1.0f);
            guideItems.add(item);
        }

        // Replaces any earlier item list and bitmaps.
        setItems(guideItems);
        clearBitmaps();
        // The card analog bitmap sits on the add-card rect, so it is left out without one.
        if (addCardRect == null) {
            return;
        }
        Bitmap cardAnalog = BitmapFactory.decodeResource(resources, R.drawable.guide_card_analog);
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The point is the bitmap's center, placed at mid-screen width. For a 1080-pixel-wide
        // screen, a 200-pixel-high bitmap and an add-card top of 600, the center is (540, 500), so
        // the bitmap's bottom edge meets the rectangle's top.
        addBitmap(cardAnalog, new PointF(dm.widthPixels / 2, addCardRect.top - cardAnalog.getHeight() / 2));
    }

}
