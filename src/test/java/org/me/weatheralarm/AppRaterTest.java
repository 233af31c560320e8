/*
 * Calls AppRater.app_launched repeatedly on a bare activity and checks, through the "apprater"
 * preferences, when the rating dialog appears and what its Rate and No thanks buttons do.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /** Presses the latest dialog's button: 1 Rate, 2 Later, 3 No thanks. */
    private static void press(int button) {
        // Buttons are counted among the children of the first view inside the dialog's content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
    }

    @Test
    public void thirdLaunchAfterThreeDaysAsksForARating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Three launches with a first-launch date of now show no dialog.
        for (int launch = 0; launch < 3; launch++) AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // Backdates the first launch to three days and one second ago, so the fourth launch passes
        // the time check as well.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000 - 1000).commit();
        AppRater.app_launched(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(1);
        // Rate opens the store page for this package.
        assertEquals("market://details?id=org.me.weatheralarm", shadowOf(activity).getNextStartedActivity().getData().toString());

        AppRater.app_launched(activity);
        // The dialog from this sixth launch is answered with No thanks.
        press(3);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        AppRater.app_launched(activity);
        // The count still rises after dontshowagain is set, reaching one for each of the five
        // launches, while the latest dialog stays the dismissed one.
        assertEquals(5, prefs.getLong("launch_count", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
