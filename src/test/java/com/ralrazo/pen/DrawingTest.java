/*
 * Drives MainActivity through Phone's simulated gestures. It checks that a stylus stroke lands on
 * the drawing layer, is written on pause to a file named year-month in the app's files folder, and
 * comes back after swiping away and back. It also checks that vertical finger swipes step the
 * month, roll across the year end and refill the grid.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2 and 3: finger swipes change the month, stylus strokes are kept per month. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final int year = DateUtils.getYear();
    private final int month = DateUtils.getMonth();

    static int strokeAlpha(Bitmap bitmap) {
        // The top byte of the ARGB pixel is its alpha; (150, 150) lies on the stroke from (100,
        // 100) to (200, 200), so a drawn line makes it nonzero.
        return bitmap.getPixel(150, 150) >>> 24;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_toolbar)).getText().toString();
    }

    @Test
    public void strokeIsSavedAndShownAgain() {
        shadowOf(Looper.getMainLooper()).idle();
        Phone.stylus(activity, 100, 100, 200, 200, 300, 100);
        assertNotEquals(0, strokeAlpha(Phone.drawing(activity)));

        controller.pause();
        File saved = new File(activity.getFilesDir(), year + "-" + month);
        assertNotEquals(0, strokeAlpha(BitmapFactory.decodeFile(saved.getPath())));
        controller.resume();

        // Swiping up moves to the next month, which has no saved drawing, so the layer shows none.
        Phone.swipe(activity, 600, 300);
        assertNull(Phone.drawing(activity));
        Phone.swipe(activity, 300, 600);
        assertEquals(year + "年" + month + "月", title());
        assertNotEquals(0, strokeAlpha(Phone.drawing(activity)));
    }

    @Test
    public void swipesChangeMonthAndRollTheYear() {
        // A 100-pixel move leaves the month unchanged, unlike the 300-pixel swipes below.
        Phone.swipe(activity, 600, 500);
        assertEquals(year + "年" + month + "月", title());

        // 13 - month swipes reach January: from October, m runs 10, 11 and 12.
        for (int m = month; m <= 12; m++) {
            Phone.swipe(activity, 600, 300);
        }
        assertEquals((year + 1) + "年1月", title());
        GridView grid = activity.findViewById(R.id.record_gridView);
        int[][] january = DateUtils.getDayOfMonthFormat(year + 1, 1);
        for (int i = 0; i < 42; i++) {
            assertEquals(january[i / 7][i % 7], grid.getAdapter().getItem(i));
        }

        Phone.swipe(activity, 300, 600);
        assertEquals(year + "年12月", title());
    }
}
