// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a fragment without a
// view that hands its map over at once.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
