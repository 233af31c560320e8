package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    AppRun run;

    @Before
    public void serve() throws Exception {
        run = new AppRun();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void refreshShowsTheNearestCell() throws Exception {
        run.serve("slo", AppRun.frame(new int[]{400, 300, 440, 330, AppRun.GREEN}, new int[]{410, 305, 420, 320, AppRun.YELLOW}),
                AppRun.cell(398, 442, 298, 332, new int[]{0, 50, 20, 0, 0}, 40, 10, 0));
        run.locateAt(380, 315);
        MainActivity activity = run.start();
        TextView distance = activity.findViewById(R.id.DistanceView);
        AppRun.until(() -> distance.getText().length() > 0);
        System.out.println(distance.getText());
        System.out.println(run.server.requests());
        System.out.println(((TextView) activity.findViewById(R.id.dangerView)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.subtitleView)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.strengthView)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.arrivalView)).getText());
    }
}
