/*
 * Starts MainActivity at pixel (380, 315) of Slovenia against frames and cell data served through
 * AppRun. It checks the main screen after the first refresh: the texts and four drop icons for the
 * nearest cell, the per-pixel rain levels decoded from the frame, and the connection error when a
 * download fails. Most tests start through AppRun.startOn, which waits until the danger text is
 * visible, so their assertions read a finished refresh.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppRun run = new AppRun();

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each drop reads as hidden, drop or dropbw by the drawable resource it was made from, giving
     * a row such as "drop drop dropbw dropbw".
     */
    private static String drops(MainActivity activity) {
        StringBuilder drops = new StringBuilder();
        for (int id : new int[]{R.id.dropView, R.id.dropView2, R.id.dropView3, R.id.dropView4}) {
            ImageView drop = activity.findViewById(id);
            drops.append(drop.getVisibility() != View.VISIBLE ? "hidden "
                    : shadowOf(drop.getDrawable()).getCreatedFromResId() == R.drawable.drop ? "drop " : "dropbw ");
        }
        return drops.toString().trim();
    }

    /** The view is laid out with a height and ends inside the window's content. */
    private static void assertInWindow(MainActivity activity, int id) {
        View content = activity.findViewById(android.R.id.content), view = activity.findViewById(id);
        int[] contentAt = new int[2], viewAt = new int[2];
        content.getLocationInWindow(contentAt);
        view.getLocationInWindow(viewAt);
        // Measured from the content view's top, so a view pushed past the window's bottom or left
        // with no height fails.
        assertTrue(view.getHeight() > 0 && viewAt[1] - contentAt[1] + view.getHeight() <= content.getHeight());
    }

    @Test
    public void refreshShowsTheNearestCellAndDecodesTheFrame() throws Exception {
        // Orange is level 4, red level 5; an almost green box is no rain.
        MainActivity activity = run.startOn(AppRun.frame(new int[]{400, 300, 440, 330, AppRun.GREEN},
                        new int[]{410, 305, 420, 320, AppRun.YELLOW}, new int[]{700, 600, 710, 610, AppRun.ORANGE},
                        new int[]{720, 600, 730, 610, 0xFF0000}, new int[]{740, 600, 750, 610, 0x00FE00}),
                AppRun.cell(398, 442, 298, 332, new int[]{0, 50, 20, 0, 0}, 40, 10, 0));

        // 20 px east and 15 px north of the location: 12 km, shown in miles as the English default.
        assertEquals("Distance: 7 mi", text(activity, R.id.DistanceView));
        // The cell's predictions move further east (dx 10), away from the location, so it is not
        // incoming and shows no danger or arrival.
        assertEquals("No danger", text(activity, R.id.dangerView));
        assertEquals("Closest rainfall:", text(activity, R.id.subtitleView));
        assertEquals("Strength", text(activity, R.id.strengthView));
        assertEquals("", text(activity, R.id.arrivalView));
        assertEquals("drop drop dropbw dropbw", drops(activity));
        assertInWindow(activity, R.id.dangerView);
        assertInWindow(activity, R.id.buttonmain);

        // The decoded levels are indexed [x][y].
        int[][] levels = activity.arrayOfPixels;
        assertEquals(2, levels[402][301]);
        // Yellow, drawn over the green box, decodes to 3 and green to 2.
        assertEquals(3, levels[415][310]);
        assertEquals(4, levels[705][605]);
        assertEquals(5, levels[725][605]);
        assertEquals(0, levels[745][605]);
        // Transparent pixels decode to 0.
        assertEquals(0, levels[100][100]);
    }

    @Test
    public void incomingCellShowsItsStrengthAndArrival() throws Exception {
        // The first prediction, 10 px west, already covers the location.
        MainActivity activity = run.startOn(AppRun.frame(new int[]{400, 300, 440, 330, AppRun.GREEN}),
                AppRun.cell(398, 442, 298, 332, new int[]{0, 50, 20, 10, 0}, 40, -10, 0));

        // The cell is the same as in the first test except that it moves west and has a stop4
        // value of 10.
        assertEquals("Incoming precipitation:", text(activity, R.id.subtitleView));
        assertEquals("Heavy rain", text(activity, R.id.dangerView));
        // The distance matches the first test, as the cell sits at the same place.
        assertEquals("Distance: 7 mi", text(activity, R.id.DistanceView));
        // 12 km at 40 km/h is 18 min, less the 10 min between frames.
        assertEquals("Arrival in 8 min", text(activity, R.id.arrivalView));
        assertEquals("drop drop drop dropbw", drops(activity));
    }

    @Test
    public void rainAtTheLocationShowsOnLocation() throws Exception {
        // The green box now spans x 370 to 440, which covers the location at x 380.
        MainActivity activity = run.startOn(AppRun.frame(new int[]{370, 300, 440, 330, AppRun.GREEN}),
                AppRun.cell(368, 442, 298, 332, new int[]{0, 50, 0, 0, 0}, 40, 10, 0));

        assertEquals("Rain at your location!", text(activity, R.id.subtitleView));
        // Distance and arrival stay blank when the rain is on the location.
        assertEquals("", text(activity, R.id.DistanceView));
        assertEquals("", text(activity, R.id.arrivalView));
        assertEquals("Light rain", text(activity, R.id.dangerView));
    }

    @Test
    public void noCellsShowNoRainfall() throws Exception {
        // A fully transparent frame and empty data give no cells.
        MainActivity activity = run.startOn(AppRun.frame(), "");

        assertEquals("No rainfall", text(activity, R.id.subtitleView));
        assertEquals("", text(activity, R.id.DistanceView));
        assertEquals("", text(activity, R.id.strengthView));
        // With no cell, every drop is hidden.
        assertEquals("hidden hidden hidden hidden", drops(activity));
    }

    @Test
    public void failedDownloadShowsTheConnectionError() throws Exception {
        String error = "Error, No internet connection! Check your phone settings!";
        // No frame: the refresh ends with the error.
        run.locateAt(380, 315);
        MainActivity activity = run.start();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // So leaving settings refreshes again; now the frame comes and the data fails.
        run.serve("slo", AppRun.frame(new int[]{400, 300, 440, 330, AppRun.GREEN}), null);
        ShadowToast.reset();
        // Opens settings from the menu, so that back from it starts another refresh.
        shadowOf(activity).clickMenuItem(R.id.settingsButton);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // out5.gif was requested once for each refresh, so the second error comes from data.txt,
        // which serve(…, null) does not write.
        assertEquals(2, run.requests("/slo/out5.gif").size());
    }
}
