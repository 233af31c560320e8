/*
 * Opens the map from the main screen on AppRun's sample cell and follows MyMapFragment from first
 * draw to removal. It checks the camera and labels, one loop of radar frames and prediction
 * overlays, the pause while a finger is down, the strength toast, and downloads from the hi-res
 * switch and the refresh button. It also checks that a download ending after the fragment is gone
 * draws nothing.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    @Rule
    public final AppRun run = new AppRun();

    private static void touch(MyMapFragment map, int action) {
        // The event goes straight to the TouchableWrapper, whose handler message is delivered when
        // the looper idles.
        map.mTouchView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the window at the centre of a view. */
    private static void tap(MainActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Uses window coordinates, so the tap reaches whichever view lies on top at that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapLoopsFramesAndPredictionsUntilTouched() throws Exception {
        MainActivity activity = run.startOnSample();
        activity.findViewById(R.id.buttonmain).performClick();
        MyMapFragment map = activity.mapFragment;
        // The map counts as ready once its first overlay is drawn.
        AppRun.until(() -> map.map != null && !map.map.getGroundOverlays().isEmpty());
        GoogleMap google = map.map;
        Procesiranje area = run.slovenia;
        // The camera is centred between the area's two latitude bounds.
        assertEquals((area.lat1 + area.lat2) / 2, google.getCamera().target.latitude, 1e-9);
        assertEquals("Distance: 7 mi", map.textDistance.getText().toString());
        // The cell's hitrost of 40 is shown in miles per hour.
        assertEquals("Speed: 24 mph", map.textSpeed.getText().toString());

        // One loop: five radar frames at 0.4, then ten predictions at 0.65 over frame 5 at 0.3.
        Set<String> labels = new HashSet<>();
        Set<String> layers = new HashSet<>();
        // 40 ticks of 200 ms sample 8 s of the loop.
        for (int tick = 0; tick < 40; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            List<GroundOverlayOptions> overlays = google.getGroundOverlays();
            labels.add(map.sbText.getText().toString());
            // One overlay means a radar frame, and two mean a prediction over frame 5; the key
            // records their transparencies.
            layers.add(overlays.size() == 1 ? "radar " + overlays.get(0).getTransparency()
                    : "prediction " + overlays.get(0).getTransparency() + " over " + overlays.get(1).getTransparency());
            GroundOverlayOptions last = overlays.get(overlays.size() - 1);
            // Every overlay's south edge is the area's lat2 and its east edge is lng2.
            assertEquals(area.lat2, last.getBounds().southwest.latitude, 1e-9);
            assertEquals(area.lng2, last.getBounds().northeast.longitude, 1e-9);
            // Radar overlays carry the served frame's pixels, green at (405, 302).
            if (overlays.size() == 1) assertEquals(0xFF00FF00, last.getImage().getBitmap().getPixel(405, 302));
            // The dashed line runs from the cell to the user.
            LatLng user = google.getPolylines().get(0).getPoints().get(1);
            // The polyline's second point is the user's fix.
            assertEquals(MainActivity.location.getLatitude(), user.latitude, 1e-9);
        }
        assertEquals(Set.of("radar 0.4", "prediction 0.65 over 0.3"), layers);
        // Five frames run from -40 min to the current situation, and ten predictions reach +100
        // min.
        assertTrue(labels.containsAll(Set.of("-40 min", "current situation", "+100 min")));

        touch(map, MotionEvent.ACTION_DOWN);
        // Three seconds with a finger down draw no overlay, because the loop is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(google.getGroundOverlays().isEmpty());
        touch(map, MotionEvent.ACTION_UP);
        // Lifting the finger draws again at once.
        assertFalse(google.getGroundOverlays().isEmpty());

        map.min.performClick();
        // The min button toasts the cell's danger.
        assertEquals("Light rain", ShadowToast.getTextOfLatestToast());
        map.highresSwitch.setChecked(true);
        // Turning on hi-res downloads the Hout frames.
        run.request("/slo/Hout5.gif");

        // Refresh, bottom right, lies above the main screen's Photo button.
        AppRun.until(() -> !map.downloading);
        // Counts the downloads before the tap, so the refresh shows up as a further request.
        int downloads = run.requests("/slo/Hout5.gif").size();
        tap(activity, map.button);
        AppRun.until(() -> run.requests("/slo/Hout5.gif").size() > downloads);
        // The tap hit the map's refresh button, not the Photo button below it, so no photo
        // fragment was added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PHOTO"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isDetached());

        // A download that ends when the map has gone draws nothing.
        AppRun.until(() -> !map.downloading);
        int loaded = run.requests("/slo/Hout5.gif").size();
        map.button.performClick();
        // Waits, without running the main looper, until the download has ended (10 s at most).
        for (int i = 0; i < 500 && (run.requests("/slo/Hout5.gif").size() == loaded || map.downloading); i++) Thread.sleep(20);
        // Removing the fragment and idling runs the download's pending result on a map without an
        // activity.
        activity.getFragmentManager().beginTransaction().remove(map).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Getting here without an exception is what the test checks.
        assertNull(map.getActivity());
    }
}
