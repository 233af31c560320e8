// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a dot of a line's pattern.
package com.google.android.gms.maps.model;

public class Dot extends PatternItem {
    public Dot() {
        super(0);
    }
}
