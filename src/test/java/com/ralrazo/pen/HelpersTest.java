/*
 * Checks MainActivity's helpers: a bitmap's round trip through bytes, a view snapshot, dp and px
 * conversion, and the landscape and night-mode checks before and after the configuration changes.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: the helpers that the activity offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void helpers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(5, 5, 0xffa52a2a);
        // The round trip keeps the size and an opaque pixel's exact color; an empty array gives
        // null instead of throwing.
        Bitmap back = activity.Bytes2Bitmap(activity.Bitmap2Bytes(bitmap));
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        assertEquals(0xffa52a2a, back.getPixel(5, 5));
        assertNull(activity.Bytes2Bitmap(new byte[0]));

        View grid = activity.findViewById(R.id.record_gridView);
        // The snapshot has the view's width, and a null view gives null.
        assertEquals(grid.getWidth(), MainActivity.loadBitmapFromViewBySystem(grid).getWidth());
        assertNull(MainActivity.loadBitmapFromViewBySystem(null));

        // xhdpi: density 2
        assertEquals(20, MainActivity.dp2px(activity, 10));
        assertEquals(10, MainActivity.px2dp(activity, 20));

        assertFalse(activity.isScreenChange());
        assertFalse(GirdWidgetProvider.getDarkModeStatus(activity));
        // The + prefix adds landscape and night to the current qualifiers, and both helpers then
        // read the new configuration through the same activity.
        RuntimeEnvironment.setQualifiers("+land-night");
        assertTrue(activity.isScreenChange());
        assertTrue(GirdWidgetProvider.getDarkModeStatus(activity));
    }
}
