/*
 * Gives the live screen tests a touch helper that sends a pull gesture as raw motion events.
 */
package com.evvenix.videoLive;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvenix.AppTestCase;
import static org.robolectric.Shadows.shadowOf;

/** Drags on the live screens' pull-to-refresh views. */
public abstract class LiveTestCase extends AppTestCase {

    /** A finger drag on the view, from y to y. */
    protected static void drag(View view, float fromY, float toY) {
        // Runs pending main-looper work first so the view is laid out before it gets touches.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten moves 10 ms apart walk evenly to toY; from 400 to 100 they go 370, 340 and so on
        // down to 100, and the up event follows at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
