package com.ralrazo.pen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

/** Stylus and finger gestures as a phone delivers them to MainActivity's views. */
final class Gestures {

    private Gestures() {
    }

    /** The drawing layer (iv_canvas) that MainActivity adds to screen last. */
    static View drawingLayer(MainActivity activity) {
        ViewGroup screen = activity.findViewById(R.id.screen);
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    /**
     * A stylus leaves hover over the drawing layer, then touches screen along the points (x, y
     * pairs). The app takes a touch within about 10 ms of the hover exit as the pen, so a finger
     * taps first to have the touch path warm.
     */
    static void stylus(MainActivity activity, float... points) {
        View layer = drawingLayer(activity);
        View screen = (View) layer.getParent();
        touch(screen, points[0], points[1], points[0], points[1]);
        MotionEvent hover = event(MotionEvent.ACTION_HOVER_EXIT, points[0], points[1]);
        hover.setSource(InputDevice.SOURCE_STYLUS);
        layer.dispatchGenericMotionEvent(hover);
        touch(screen, points);
    }

    /** A finger moves over the drawing layer from y to toY, then lets the 300 ms month change run. */
    static void swipe(MainActivity activity, float y, float toY) {
        touch(drawingLayer(activity), 200, y, 200, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void touch(View view, float... points) {
        MotionEvent[] events = new MotionEvent[points.length / 2 + 1];
        for (int i = 0; i < events.length; i++) {
            int at = Math.min(2 * i, points.length - 2);
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == events.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            events[i] = event(action, points[at], points[at + 1]);
        }
        for (MotionEvent event : events) {
            view.dispatchTouchEvent(event);
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
