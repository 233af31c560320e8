/*
 * Checks that MainActivity.clearApplicationData empties the app's data folder, files and nested
 * cache folders included, and keeps only lib and its contents.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    @Test
    public void clearingKeepsOnlyLib() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The data folder is taken as the cache folder's parent.
        File appDir = activity.getCacheDir().getParentFile();
        File lib = new File(appDir, "lib/libradar.so");
        lib.getParentFile().mkdirs();
        assertTrue(lib.createNewFile());
        assertTrue(new File(activity.getFilesDir(), "waOverlay.jpg").createNewFile());
        // A nested folder two levels deep checks that deletion recurses.
        new File(activity.getCacheDir(), "deep/er").mkdirs();

        activity.clearApplicationData();
        // Only lib is left at the top level.
        assertArrayEquals(new String[]{"lib"}, appDir.list());
        assertTrue(lib.exists());
    }
}
