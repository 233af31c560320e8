package org.me.weatheralarm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import appserver.AppServer;

/**
 * Test rule: the app's server stand-in serving one area's frames and cell data that a test makes,
 * a granted location, and MainActivity started on them as the app starts.
 */
public class AppRun extends ExternalResource {
    static final int GREEN = 0x00FF00, YELLOW = 0xFFFF00, ORANGE = 0xFFC800;
    /** Slovenia's map, as Procesiranje.setCountryParameters(SLOVENIA) sets it. */
    static final int WIDTH = 821, HEIGHT = 660;

    Path folder;
    AppServer server;
    final Procesiranje slovenia = new Procesiranje();

    /** Serves a new, empty folder. */
    AppRun() {
        this(null);
    }

    AppRun(Path folder) {
        this.folder = folder;
        slovenia.setCountryParameters(Procesiranje.SLOVENIA);
    }

    @Override
    protected void before() throws IOException {
        if (folder == null) folder = Files.createTempDirectory("appserver");
        server = new AppServer(folder);
        MainActivity.location = null;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** One cell in the data format that Procesiranje parses; prediction i moves by (dx, dy) * (i + 1). */
    static String cell(int left, int right, int up, int down, int[] stops, int speed, int dx, int dy) {
        int x = (left + right) / 2, y = (up + down) / 2;
        StringBuilder s = new StringBuilder("#\n");
        s.append("kool ").append(left).append(" koor ").append(right).append(" koou ").append(up).append(" kood ").append(down);
        for (int i = 0; i < 5; i++) s.append(" stop").append(i + 1).append(' ').append(stops[i]);
        s.append(" pozgeox1 ").append(x).append(" pozgeoy1 ").append(y);
        s.append(" pozgeox5 ").append(x).append(" pozgeoy5 ").append(y);
        s.append(" pozpadx1 ").append(x).append(" hitrost ").append(speed);
        for (int i = 1; i <= 10; i++)
            s.append(" pozgeopredx").append(i).append(' ').append(x + dx * i).append(" pozgeopredy").append(i).append(' ').append(y + dy * i);
        s.append(" mociPred1 0");
        for (int i = 1; i <= 10; i++) {
            s.append(" koolpred").append(i).append(' ').append(left + dx * i).append(" koorpred").append(i).append(' ').append(right + dx * i);
            s.append(" kooupred").append(i).append(' ').append(up + dy * i).append(" koodpred").append(i).append(' ').append(down + dy * i);
        }
        return s.append("\n\n").toString();
    }

    /** A frame of the area's map, transparent but for boxes {left, up, right, down, rgb}. */
    static byte[] frame(int[]... boxes) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        for (int[] box : boxes)
            for (int x = box[0]; x <= box[2]; x++)
                for (int y = box[1]; y <= box[3]; y++)
                    image.setRGB(x, y, 0xFF000000 | box[4]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Serves the same frame as every frame and hi-res frame of an area, with its cell data. */
    void serve(String area, byte[] frame, String data) throws IOException {
        Path dir = Files.createDirectories(folder.resolve(area));
        for (String name : new String[]{"out", "out2", "out3", "out4", "out5", "Hout", "Hout2", "Hout3", "Hout4", "Hout5"})
            Files.write(dir.resolve(name + ".gif"), frame);
        if (data != null) Files.write(dir.resolve("data.txt"), data.getBytes(StandardCharsets.UTF_8));
    }

    /** Grants location and gives the device a last known fix in the middle of a pixel of Slovenia's map. */
    void locateAt(int x, int y) {
        double[] coo = slovenia.pixToCoo(new int[]{x, y});
        locate(coo[0] + 0.5 / slovenia.lonConstant, coo[1] - 0.5 / slovenia.latConstant);
    }

    /** Grants location and gives the device a last known fix. */
    void locate(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLongitude(longitude);
            fix.setLatitude(latitude);
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app in Slovenia at pixel (380, 315) on a frame and data and waits until the refresh shows. */
    MainActivity startOn(byte[] frame, String data) throws IOException {
        serve("slo", frame, data);
        locateAt(380, 315);
        MainActivity activity = start();
        View danger = activity.findViewById(R.id.dangerView);
        until(() -> danger.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Starts the app on a cell east of the location, outside its predictions. */
    MainActivity startOnSample() throws IOException {
        return startOn(frame(new int[]{400, 300, 440, 330, GREEN}, new int[]{410, 305, 420, 320, YELLOW}),
                cell(398, 442, 298, 332, new int[]{0, 50, 20, 0, 0}, 40, 10, 0));
    }

    /** The requests that the server got so far to a path. */
    List<String> requests(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path)).collect(Collectors.toList());
    }

    /** Waits until the server got a request to a path and returns the first. */
    String request(String path) {
        until(() -> !requests(path).isEmpty());
        return requests(path).get(0);
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
