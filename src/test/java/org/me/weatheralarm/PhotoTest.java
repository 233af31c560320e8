/*
 * Opens the photo screen on AppRun's sample cell and checks the drawn frame: its size and pixels
 * match the served frame, and one blue ring marks the nearest cell. Because Robolectric does not
 * paint ovals, RingCanvas shadows Canvas to record each oval's bounds and colour. Back removes the
 * fragment and restores the button's image.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoTest.RingCanvas.class)
public class PhotoTest {
    /** Keeps the ovals drawn, which Robolectric's default graphics do not paint into pixels. */
    @Implements(Canvas.class)
    public static class RingCanvas extends ShadowLegacyCanvas {
        /**
         * Synchronized because PhotoFragment draws on a background task; static, so it collects
         * across every test in the class.
         */
        static final List<String> rings = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void drawOval(RectF oval, Paint paint) {
            super.drawOval(oval, paint);
            // Records the bounds as a short string and the colour in hex, such as ff0000ff for
            // opaque blue.
            rings.add(oval.toShortString() + " " + Integer.toHexString(paint.getColor()));
        }
    }

    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void photoShowsTheLatestFrameUntilBack() throws Exception {
        MainActivity activity = run.startOnSample();
        activity.findViewById(R.id.buttonpotw).performClick();
        // While the photo shows, the Photo button's background is thumbpress.
        assertEquals(R.drawable.thumbpress, shadowOf(activity.photoButton.getBackground()).getCreatedFromResId());
        // Waits for the background task to set the image.
        AppRun.until(() -> activity.photoFragment.getView() != null
                && ((ImageView) activity.photoFragment.getView().findViewById(R.id.photo)).getDrawable() != null);

        Bitmap photo = ((BitmapDrawable) ((ImageView) activity.photoFragment.getView().findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The photo keeps the full width of the served frame, 821 px.
        assertEquals(AppRun.WIDTH, photo.getWidth());
        assertEquals(0xFF00FF00, photo.getPixel(405, 302));
        // Yellow stays on top of green, as it was served.
        assertEquals(0xFFFFFF00, photo.getPixel(415, 310));
        // A blue ring 14 px across on the nearest cell's centre (420, 315).
        assertEquals(List.of("[413.0,308.0][427.0,322.0] ff0000ff"), RingCanvas.rings);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the fragment, and the button returns to thumb.
        assertFalse(activity.photoFragment.isAdded());
        assertEquals(R.drawable.thumb, shadowOf(activity.photoButton.getBackground()).getCreatedFromResId());
    }
}
