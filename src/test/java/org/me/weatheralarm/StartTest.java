/*
 * Starts MainActivity with location permission denied and checks the permission flow: the
 * disclosure dialog, then the request with code 100 for both location permissions, then what a
 * grant or a denial leads to. The served Slovenian frame and cell lie just east of the location
 * pixel (380, 315), so a grant ends with a distance on screen.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    @Rule
    public final AppRun run = new AppRun();
    MainActivity activity;

    @Before
    public void startWithoutPermission() throws Exception {
        // The frame's green box spans 400–440 by 300–330, and the cell box is 2 px larger each
        // way, with vsotaStopnja2 of 50, speed 40 and a shift of 10 px east a step.
        run.serve("slo", AppRun.frame(new int[]{400, 300, 440, 330, AppRun.GREEN}),
                AppRun.cell(398, 442, 298, 332, new int[]{0, 50, 0, 0, 0}, 40, 10, 0));
        run.locateAt(380, 315);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        activity = run.start();

        AlertDialog disclosure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.locationDisclousure), shadowOf(disclosure).getMessage().toString());
        // Accepting the disclosure leads to the permission request; each test then feeds in the
        // grant or denial by hand through onRequestPermissionsResult.
        disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantSetsUpLocationAndRefreshes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TextView distance = activity.findViewById(R.id.DistanceView);
        // Waits until a distance is shown; it reads in miles, matching the "Units: mi" setting
        // SettingsTest finds selected.
        AppRun.until(() -> distance.getText().length() > 0);

        assertEquals("Distance: 7 mi", distance.getText().toString());
    }

    @Test
    public void denialExplainsAndAsksAgain() {
        activity.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("WeatherAlarm won't work without knowing your location!", ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Can't detect your location!", shadowOf(again).getMessage().toString());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame shows the positive button made a fresh request rather than leaving the one
        // from setup in place.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
