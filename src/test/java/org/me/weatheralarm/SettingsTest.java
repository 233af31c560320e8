/*
 * Opens the settings screen of an app started on the sample area and changes the area, units and
 * storms-only box. It checks that the choices are stored at once, and that leaving the screen
 * loads the new area's frame and sends a second registration carrying the new values.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void changedSettingsAreRegisteredAndRefreshed() throws Exception {
        MainActivity activity = run.startOnSample();
        // Waits for the first registration and then sleeps past the 500 ms gap, so the later
        // registration is not dropped.
        run.request("/usersFAndroid.php");
        Thread.sleep(600);
        shadowOf(activity).clickMenuItem(R.id.settingsButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.settingsFragment.isAdded());
        View settings = activity.settingsFragment.getView();
        Spinner area = settings.findViewById(R.id.area);
        Spinner units = settings.findViewById(R.id.units);
        assertEquals("Slovenia", area.getSelectedItem());
        assertEquals("Units: mi", units.getSelectedItem());

        // Spinner position 11 is stored as Procesiranje.CROATIA; the second registration carries
        // it as area=10 and the checked box as only_max=1.
        area.setSelection(11);
        units.setSelection(0);
        ((CheckBox) settings.findViewById(R.id.onlyStorms)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals(Procesiranje.CROATIA, prefs.getInt("area", -1));
        assertEquals(0, prefs.getInt("selectUnits", -1));
        assertTrue(prefs.getBoolean("onlyStorms", false));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.settingsFragment.isAdded());
        // Croatia's frame is awaited only after the fragment closes, then until polls for the
        // second registration.
        run.request("/cro/out5.gif");
        AppRun.until(() -> run.requests("/usersFAndroid.php").size() == 2);
        String registration = run.requests("/usersFAndroid.php").get(1);
        assertTrue(registration, registration.matches("/usersFAndroid.php\\?token=" + prefs.getString("token", null)
                + "&.*&area=10&.*&units=0&only_max=1&.*"));
    }
}
