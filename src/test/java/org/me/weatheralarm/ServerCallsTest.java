/*
 * Checks the requests MainActivity sends to the server AppRun runs: the registration at start,
 * position updates and snoozes, and the 500 ms gap that drops a call. Each test starts from a
 * registered activity whose stored settings and pixel location fix the registration's query.
 * MainActivity.location is static, so tests read and set it directly.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    @Rule
    public final AppRun run = new AppRun();
    MainActivity activity;
    String token;

    @Before
    public void startRegistered() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        // These stored settings come back in the registration as refresh=15, notification=2 and
        // until_30=1; the other query values are not set here.
        prefs.edit().putInt("notificationType", 2).putInt("notificationRefresh", 15).putBoolean("lessThan30", true).commit();
        run.locateAt(380, 315);
        activity = run.start();
        String registration = run.request("/usersFAndroid.php");
        token = prefs.getString("token", "");
        assertEquals("/usersFAndroid.php?token=" + token + "&lat=" + MainActivity.location.getLatitude()
                + "&lon=" + MainActivity.location.getLongitude() + "&pass=YOUR_SERVER_PASSWORD&area=9&language=0"
                + "&refresh=15&notification=2&units=1&only_max=0&until_30=1&os=1", registration);
        assertEquals(36, token.length());
        // Past the 500 ms that the app leaves between two calls.
        Thread.sleep(600);
    }

    @Test
    public void newPositionIsKeptAndSent() {
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(46.5);
        moved.setLongitude(15.25);
        activity.onLocationChanged(moved);

        // The activity keeps the very Location object it was given.
        assertSame(moved, MainActivity.location);
        assertEquals("/usersFpos.php?token=" + token + "&lat=46.5&lon=15.25", run.request("/usersFpos.php"));
    }

    /**
     * Picks the snooze menu item, confirms with the dialog's positive button and runs the main
     * looper so the work the confirmation posts is done.
     */
    private void snooze() {
        shadowOf(activity).clickMenuItem(R.id.silentButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void snoozeIsSentOnYesAndNeedsALocation() throws Exception {
        // Without a location the confirmed snooze sends nothing; 600 ms pass before the count, so
        // a late call would have shown up.
        MainActivity.location = null;
        snooze();
        Thread.sleep(600);
        assertEquals(0, run.requests("/usersFsnooze.php").size());

        MainActivity.location = new Location(LocationManager.GPS_PROVIDER);
        snooze();
        assertEquals("/usersFsnooze.php?token=" + token, run.request("/usersFsnooze.php"));
    }

    @Test
    public void callsWithin500msAreDropped() throws Exception {
        // "2" leads to a snooze request and "1" to a position request, as the awaited paths show;
        // the second comes within 500 ms of the first.
        activity.new SendDataToDatabase().execute("2");
        activity.new SendDataToDatabase().execute("1");
        run.request("/usersFsnooze.php");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The position call fell inside the 500 ms gap, so none reached the server.
        assertEquals(0, run.requests("/usersFpos.php").size());

        Thread.sleep(600);
        activity.new SendDataToDatabase().execute("1");
        run.request("/usersFpos.php");
    }

    @Test
    public void locationServiceKeepsTheFixCurrent() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), started.getComponent().getClassName());
        // Starts the service with the intent MainActivity used and then pauses the activity, so
        // the new fix must reach MainActivity.location while the activity is paused.
        Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
        activity.onPause();

        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(46.2);
        moved.setLongitude(14.9);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(46.2, MainActivity.location.getLatitude(), 1e-9);
    }
}
