// Stand-in for Google Maps (a renderer on Play services, not rebuilt here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
