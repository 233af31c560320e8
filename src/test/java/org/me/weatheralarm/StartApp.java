/*
 * Asserts nothing: it waits for the main screen to settle, prints it, switches to the map and
 * prints the map's state over 16 slider ticks. The server's requests are printed twice, after the
 * main screen and after the map.
 */
package org.me.weatheralarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app as the README says: MainActivity under Robolectric, the app's server stand-in
 * serving the sample area in stubs/sample, location granted in Ljubljana; prints what the main
 * screen shows, the registration the server got, and then what the map screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppRun run = new AppRun(Paths.get("stubs/sample").toAbsolutePath());

    @Test
    public void start() throws Exception {
        // Longitude comes first, then latitude; ProcesiranjeTest converts the same point to pixel
        // (377, 345) on Slovenia's map.
        run.locate(14.5058, 46.0569);
        MainActivity activity = run.start();
        TextView distance = activity.findViewById(R.id.DistanceView);
        TextView subtitle = activity.findViewById(R.id.subtitleView);
        View danger = activity.findViewById(R.id.dangerView);
        // The main screen counts as ready once the danger view shows or a toast has appeared,
        // whichever happens first.
        AppRun.until(() -> danger.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);

        System.out.println("\n=== Main screen ===");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast:    " + ShadowToast.getTextOfLatestToast());
        System.out.println("danger:   " + text(activity, R.id.dangerView));
        System.out.println("subtitle: " + subtitle.getText());
        System.out.println("distance: " + distance.getText());
        System.out.println("arrival:  " + text(activity, R.id.arrivalView));
        System.out.println("strength: " + text(activity, R.id.strengthView));
        StringBuilder drops = new StringBuilder();
        for (int id : new int[]{R.id.dropView, R.id.dropView2, R.id.dropView3, R.id.dropView4}) {
            ImageView drop = activity.findViewById(id);
            // Each of the four drops prints "-" with no image, "drop " for R.drawable.drop and
            // "dropbw " for any other drawable, so a line can read "drop drop dropbw -".
            drops.append(drop.getDrawable() == null ? "-" : shadowOf(drop.getDrawable()).getCreatedFromResId() == R.drawable.drop ? "drop " : "dropbw ");
        }
        System.out.println("drops:    " + drops);
        System.out.println("server got: " + run.server.requests());

        activity.findViewById(R.id.buttonmain).performClick();
        // The map screen counts as ready once the map fragment holds a map with at least one
        // ground overlay.
        AppRun.until(() -> activity.mapFragment.map != null && !activity.mapFragment.map.getGroundOverlays().isEmpty());
        GoogleMap map = activity.mapFragment.map;
        System.out.println("\n=== Map screen ===");
        System.out.println("camera:   " + point(map.getCamera().target) + " zoom " + map.getCamera().zoom);
        System.out.println("texts:    " + activity.mapFragment.textDistance.getText() + " | " + activity.mapFragment.textSpeed.getText());
        // Sixteen ticks of 400 ms advance the main looper by 6.4 s; each tick prints the slider
        // text, every overlay's transparency and bounds, and every line's first two points.
        for (int tick = 0; tick < 16; tick++) {
            StringBuilder overlays = new StringBuilder();
            for (GroundOverlayOptions overlay : map.getGroundOverlays())
                overlays.append(" overlay(transparency ").append(overlay.getTransparency()).append(", ")
                        .append(point(overlay.getBounds().southwest)).append(" to ").append(point(overlay.getBounds().northeast)).append(')');
            for (PolylineOptions line : map.getPolylines())
                overlays.append(" line(").append(point(line.getPoints().get(0))).append(" to ").append(point(line.getPoints().get(1))).append(')');
            System.out.println("slider " + activity.mapFragment.sbText.getText() + ":" + overlays);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        System.out.println("server got: " + run.server.requests());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Latitude comes before longitude, with four decimals, for example 46.0569,14.5058.
     */
    private static String point(LatLng point) {
        return String.format("%.4f,%.4f", point.latitude, point.longitude);
    }
}
