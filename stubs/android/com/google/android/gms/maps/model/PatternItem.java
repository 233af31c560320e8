// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): one piece of a line's pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
