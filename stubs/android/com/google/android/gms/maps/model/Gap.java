// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a gap of a line's pattern, in pixels.
package com.google.android.gms.maps.model;

public class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
