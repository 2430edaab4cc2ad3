/*
 * Stand-in for the pen engine's handwriting view (Huawei's stylus pen engine, a device runtime
 * that no registry serves): it draws the strokes it is touched with on a bitmap of its size, and
 * saves and loads that bitmap as a PNG. Only the members that MainActivity calls.
 */
package com.huawei.stylus.penengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class HwHandWritingView extends View {

    private final Paint paint = new Paint();
    private IPaintViewListener listener;
    private Bitmap page;
    private Canvas canvas;
    private float lastX, lastY;
    private int step;

    private int toolViewVisibility;
    private boolean toolViewAnimated, paintScrollable, drag, canvasScale;

    public HwHandWritingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.BLACK);
    }

    public void setPaintViewListener(IPaintViewListener listener) {
        this.listener = listener;
    }

    public void setToolViewVisible(int visibility, boolean animated) {
        toolViewVisibility = visibility;
        toolViewAnimated = animated;
    }

    public void setPaintScrollable(boolean scrollable) {
        paintScrollable = scrollable;
    }

    public void enableDrag(boolean enable) {
        drag = enable;
    }

    public void enableCanvasScale(boolean enable) {
        canvasScale = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (page == null && w > 0 && h > 0) {
            page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(page);
            if (listener != null) {
                listener.onEngineInit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (page != null) {
            viewCanvas.drawBitmap(page, 0f, 0f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, x, y, paint);
                break;
            case MotionEvent.ACTION_UP:
                canvas.drawLine(lastX, lastY, x, y, paint);
                step++;
                if (listener != null) {
                    listener.onStepChanged(step);
                }
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Writes the page as a PNG to path; false where it could not. */
    public boolean save(String path) {
        if (page == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return page.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Shows the PNG at path on a blank page. */
    public void load(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        clear();
        if (saved != null && canvas != null) {
            canvas.drawBitmap(saved, 0f, 0f, null);
        }
        loaded();
    }

    /** Starts a blank page. */
    public void load() {
        clear();
        loaded();
    }

    private void clear() {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    private void loaded() {
        invalidate();
        if (listener != null) {
            listener.onLoaded();
        }
    }
}
