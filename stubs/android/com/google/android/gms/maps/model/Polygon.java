// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): a shape on the map.
package com.google.android.gms.maps.model;

public class Polygon {
}
