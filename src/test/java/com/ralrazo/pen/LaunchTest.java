/*
 * Starts MainActivity and checks what the screen shows: the toolbar holds the current year and
 * month, and the grid has 42 cells. Today's cell is bold on its own background, and the last cell
 * is greyed as a next-month day. Finally it renders the whole window to target/screen.png.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1, and the app's start: MainActivity as a launcher starts it, its screen saved to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void startShowsThisMonth() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar now = Calendar.getInstance();
        TextView title = activity.findViewById(R.id.title_toolbar);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        GridView grid = activity.findViewById(R.id.record_gridView);
        assertEquals(42, grid.getAdapter().getCount());

        int today = now.get(Calendar.DAY_OF_MONTH);
        boolean found = false;
        // getChildAt(41) below assumes all 42 cells are laid out as children.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView day = cell.findViewById(R.id.date_item);
            // A number can show twice, as February 2024 shows January's 28 and its own 28, so only
            // the bold one counts as today.
            if (day.getText().toString().equals("" + today) && day.getPaint().isFakeBoldText()) {
                assertEquals(R.drawable.background_item, shadowOf(cell.getBackground()).getCreatedFromResId());
                found = true;
            }
        }
        assertTrue("today's cell is drawn", found);
        // The last cell always holds a day of the next month.
        View last = grid.getChildAt(41);
        // At most 6 leading cells plus 31 days reach cell 36, so cell 41 is next month's in every
        // month.
        assertEquals(R.drawable.toum, shadowOf(last.getBackground()).getCreatedFromResId());
        assertEquals(0xffcccccc, ((TextView) last.findViewById(R.id.date_item)).getCurrentTextColor());

        Bitmap shot = Phone.picture(activity.getWindow().getDecorView());
        // The path is relative to the working directory; without a target folder there,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
