// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a dash of a line's pattern, in pixels.
package com.google.android.gms.maps.model;

public class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
