// Stand-in for Google Maps (a renderer on Play services, not rebuilt here): wraps bitmaps for overlays.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
