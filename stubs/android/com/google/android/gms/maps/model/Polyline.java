// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a line on the map.
package com.google.android.gms.maps.model;

public class Polyline {
}
