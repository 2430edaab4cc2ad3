package com.ralrazo.pen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Stylus and finger gestures as a phone delivers them to MainActivity's views, and what the screen shows. */
final class Phone {

    private Phone() {
    }

    /** The drawing layer (iv_canvas) that MainActivity adds to screen last. */
    static View drawingLayer(MainActivity activity) {
        ViewGroup screen = activity.findViewById(R.id.screen);
        // Every helper here depends on the drawing layer staying screen's last child.
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    /** The bitmap that the drawing layer shows, or null. */
    static Bitmap drawing(MainActivity activity) {
        // Throws ClassCastException if the layer is not an ImageView or shows a drawable other
        // than a BitmapDrawable.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) drawingLayer(activity)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    /** What view draws, as a bitmap of its size. */
    static Bitmap picture(View view) {
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A stylus leaves hover over the drawing layer, then touches screen along the points (x, y
     * pairs). The app takes a touch within about 10 ms of the hover exit as the pen, so a finger
     * taps first to have the touch path warm.
     */
    static void stylus(MainActivity activity, float... points) {
        View layer = drawingLayer(activity);
        View screen = (View) layer.getParent();
        // A tap at the first point: DOWN, MOVE and UP there.
        touch(screen, points[0], points[1], points[0], points[1]);
        MotionEvent hover = event(MotionEvent.ACTION_HOVER_EXIT, points[0], points[1]);
        hover.setSource(InputDevice.SOURCE_STYLUS);
        // The hover goes to the layer itself, the touches to its parent screen.
        layer.dispatchGenericMotionEvent(hover);
        touch(screen, points);
    }

    /** A finger moves over the drawing layer from y to toY, then lets the 300 ms month change run. */
    static void swipe(MainActivity activity, float y, float toY) {
        touch(drawingLayer(activity), 200, y, 200, toY);
        // Advances the looper clock 300 ms so the delayed month change runs before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The text of the newest snackbar on screen, or null. */
    static String snackbar(MainActivity activity) {
        // Runs posted work first, so a snackbar shown by a click is in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = null;
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            // Walks breadth first and keeps the last match.
            if (view.getId() == R.id.snackbar_text) {
                text = (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return text == null ? null : text.getText().toString();
    }

    private static void touch(View view, float... points) {
        // Points must come in x, y pairs; n points give n + 1 events: DOWN at the first, MOVE at
        // each later one, UP repeating the last. Three points give DOWN, MOVE, MOVE, UP.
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
        // Down time equals event time; metaState is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
