package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void photoShowsTheLatestFrameUntilBack() throws Exception {
        MainActivity activity = run.startOnSample();
        activity.findViewById(R.id.buttonpotw).performClick();
        assertEquals(R.drawable.thumbpress, shadowOf(activity.photoButton.getBackground()).getCreatedFromResId());
        AppRun.until(() -> activity.photoFragment.getView() != null
                && ((ImageView) activity.photoFragment.getView().findViewById(R.id.photo)).getDrawable() != null);

        Bitmap photo = ((BitmapDrawable) ((ImageView) activity.photoFragment.getView().findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(AppRun.WIDTH, photo.getWidth());
        assertEquals(0xFF00FF00, photo.getPixel(405, 302));
        assertEquals(0xFFFFFF00, photo.getPixel(415, 310));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.photoFragment.isAdded());
        assertEquals(R.drawable.thumb, shadowOf(activity.photoButton.getBackground()).getCreatedFromResId());
    }
}
