package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide view that dims the screen with a translucent cover and draws
 * guide items and extra bitmaps on top of it.
 */
public class BaseGuideView extends View {

    private Paint paint;

    private List<GuideItem> items;

    private boolean showBounds = false; //是否显示边框

    private boolean dismissOnTap = true; //点击是否消失

    private byte overlayAlpha = 100; //透明度

    private Animation showAnimation, hideAnimation; //动画

    private List<Bitmap> bitmaps;
    private List<PointF> points;

    public BaseGuideView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }


    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * attrs and defStyle are not read. The extra bitmap lists are created here so addBitmap works
     * right after construction.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint();
        paint.setAntiAlias(true);
        bitmaps = new ArrayList<>();
        points = new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                handleTap(event);
                break;
        }
        // Every touch is consumed, so views underneath get none while this one is shown. Only
        // ACTION_UP can dismiss.
        return true;
    }

    private void handleTap(MotionEvent event) {
        if (dismissOnTap) {
            hide();
        }
    }

    /**
     * true to dismiss the view if clicked anywhere.
     */
    public void setDismissOnTap(boolean dismissOnTap) {
        this.dismissOnTap = dismissOnTap;
    }

    /**
     * Called when you want the cover to show.
     */
    public void show() {
        // With a show animation set, the view is made visible and then animated in.
        if (this.showAnimation == null) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        	startAnimation(showAnimation);
        }
    }

    /**
     * Hide the view.
     */
    public void hide() {
        // With a hide animation set, the animation still plays after the view is gone.
        if (hideAnimation == null) {
            this.setVisibility(View.GONE);
        } else {
            startAnimation(hideAnimation);
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Animations added to the view when it shows or hides.
     */
    public void setAnimations(Animation show, Animation hide) {
        this.showAnimation = show;
        this.hideAnimation = hide;
    }

    /**
     * Whether the highlight-ed rects are shown.
     */
    public boolean isShowBounds() {
        return showBounds;
    }

    /**
     * Set to true to show highlight-ed rect.
     */
    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }


    public void setItems(List<GuideItem> items) {
        this.items = items;
    }

    /**
     * Immediately refresh the current view.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * 0(transparent) to 255(opaque).
     *            The overlay alpha value.
     */
    public void setOverlayAlpha(int overlayAlpha) {
        this.overlayAlpha = (byte) overlayAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the cover, until setItems gets a non-null list.
        if (items != null) {
            canvas.save();

            // Paint the canvas with transparent.
            canvas.drawColor(Color.TRANSPARENT);

            // Draw the cover.
            canvas.drawARGB(overlayAlpha, 0, 0, 0);

            // Draw the overlay objects.
            onDrawOverlay(canvas);

            // Draw the items.
            for (GuideItem item : items) {
                // Scales the bitmap, then moves its top-left to the bounds scaled about their
                // centre. Bounds 500..800 at scale 0.5 give x = 650 - 300*0.5/2 = 575. The
                // bitmap's own size is not used.
                Matrix matrix = new Matrix();
                matrix.postScale(item.getScale(), item.getScale());
                matrix.postTranslate(item.getBounds().centerX() - item.getBounds().width() * item.getScale() / 2, item.getBounds().centerY() - item.getBounds().height() * item.getScale() / 2);
                canvas.drawBitmap(item.getBitmap(), matrix, paint);
                if (showBounds) {
                    drawHighlightRect(canvas, item.getBounds().left, item.getBounds().top, item.getBounds().right, item.getBounds().bottom);
                }
            }

            // Bitmaps and points pair up by index and are drawn only when both lists are the same
            // length. Each bitmap is centred on its point, with integer halves: width 301 offsets
            // by 150.
            if (bitmaps != null && points != null && bitmaps.size() == points.size()) {
                for (int i = 0, N = bitmaps.size(); i < N; i ++) {
                    Bitmap bitmap = bitmaps.get(i);
                    PointF point = points.get(i);
                    float x = point.x - (bitmap.getWidth() / 2);
                    float y = point.y - (bitmap.getHeight() / 2);
                    canvas.drawBitmap(bitmap, x, y, paint);
                    if (showBounds) {
                        drawHighlightRect(canvas, x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
                    }
                }

                canvas.restore();
            }
        }
    }

    /**
     * Translucent red, alpha 80 of 255, over the given rect, using its own Paint.
     */
    protected void drawHighlightRect(Canvas canvas, float left, float top, float right, float bottom) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAlpha(80);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public List<GuideItem> getItems() {
        return items;
    }

    /**
     * Hook for sub-classes to draw overlay objects on the cover, before the
     * items are drawn.
     */
    protected void onDrawOverlay(Canvas canvas) {

    }

    /**
     * One bitmap drawn over the cover at its bounds. The rect is stored, not copied, so later
     * changes to it move the item.
     */
    public static class GuideItem {

        /**
         * 边框
         */
        private RectF bounds = new RectF();
        private Bitmap bitmap = null;
        private float scale = 1.0f;

    	public GuideItem() {
    		
    	}
    	
    	public GuideItem(RectF rect, Bitmap bitmap, float scale) {
    		this.bounds = rect;
    		this.bitmap = bitmap;
    		this.scale = scale;
    	}
    	
		public RectF getBounds() {
			return bounds;
		}

		public void setBounds(RectF rect) {
			this.bounds = rect;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		public float getScale() {
			return scale;
		}
		
		public void setScale(float scale) {
			this.scale = scale;
		}
    	
    }

	/**
	 * Bitmap and point must be added together to keep both lists the same length. Neither this nor
	 * setItems redraws, so call refresh().
	 */
	public void addBitmap(Bitmap bitmap, PointF point) {
		this.bitmaps.add(bitmap);
		this.points.add(point);
		
	}

	/**
	 * Drops every bitmap and point added so far. Call refresh() to redraw.
	 */
	public void clearBitmaps() {
		this.bitmaps.clear();
		this.points.clear();
	}

}
