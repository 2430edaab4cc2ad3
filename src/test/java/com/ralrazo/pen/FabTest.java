/*
 * Checks the fab's two outcomes: with no activity to take its intent, nothing starts and a
 * snackbar reports the failure; once the calendar's event editor is registered, the click starts
 * that editor.
 */
package com.ralrazo.pen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the fab opens the Huawei calendar's event editor, or says it can't. */
@RunWith(RobolectricTestRunner.class)
public class FabTest {

    @Test
    public void fabOpensEditorWhereItResolves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComponentName editor = new ComponentName("com.huawei.calendar", "com.android.calendar.EditEventActivity");
        // Makes Robolectric throw ActivityNotFoundException, as a device does, when a started
        // intent resolves to no activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.fab).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("非Huawei设备，启动失败。", Phone.snackbar(activity));

        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(editor);
        // Only with an ACTION_MAIN filter does the editor match the click's intent.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(editor, new IntentFilter(Intent.ACTION_MAIN));
        activity.findViewById(R.id.fab).performClick();
        assertEquals(editor, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
