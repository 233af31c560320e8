// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a line through points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private List<PatternItem> pattern;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}
