/*
 * Checks GirdWidgetProvider's widget. Before any snapshot it shows the calander drawable, and a
 * tap opens MainActivity. After a stroke and leaving the activity, a snapshot of lr_widget is
 * written to year-month-widget in the files folder, and an update broadcast shows that exact
 * bitmap. In night mode no snapshot is written.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 6: the month's snapshot reaches GirdWidgetProvider's widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Same month as the activity opens on, read when the test instance is built.
     */
    private final File snapshot = new File(app.getFilesDir(), DateUtils.getYear() + "-" + DateUtils.getMonth() + "-widget");

    /** Strokes the month, then pauses and stops the activity as leaving for the home screen does. */
    private MainActivity strokeAndLeave() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Phone.stylus(controller.get(), 100, 100, 200, 200);
        controller.pause().stop();
        // Moving the clock 1 ms runs tasks that stop posted before the file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return controller.get();
    }

    @Test
    public void widgetShowsCalanderThenSnapshot() {
        int id = widgets.createWidget(GirdWidgetProvider.class, R.layout.calender_widget);
        ImageView image = widgets.getViewFor(id).findViewById(R.id.iv_widget_canvas);
        assertEquals(R.drawable.calander, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The widget's launch intent carries the package name as its action.
        assertEquals("com.ralrazo.pen", started.getAction());

        MainActivity activity = strokeAndLeave();
        View lrWidget = activity.findViewById(R.id.lr_widget);
        Bitmap saved = BitmapFactory.decodeFile(snapshot.getPath());
        assertEquals(lrWidget.getWidth(), saved.getWidth());
        assertEquals(lrWidget.getHeight(), saved.getHeight());
        int top = activity.findViewById(R.id.screen).getTop();
        // The stroke's point (150, 150) in the drawing layer sits top pixels lower in the
        // snapshot, top being screen's offset within its parent.
        assertNotEquals(0, saved.getPixel(150, 150 + top) >>> 24);

        // Only widget id is updated; setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        // The view is fetched again because the update replaces the widget's views.
        image = widgets.getViewFor(id).findViewById(R.id.iv_widget_canvas);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(saved));
    }

    @Test
    public void noSnapshotInNightMode() {
        RuntimeEnvironment.setQualifiers("+night");
        // strokeAndLeave still runs pause and stop; only the snapshot file is skipped.
        strokeAndLeave();
        assertFalse(snapshot.exists());
    }
}
