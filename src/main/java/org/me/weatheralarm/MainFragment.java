package org.me.weatheralarm;

import android.app.Fragment;

/**
 * The main screen's fragment. MainActivity adds and shows it in fragment_container; the main
 * screen's views are the activity's own.
 */
public class MainFragment extends Fragment {
}
