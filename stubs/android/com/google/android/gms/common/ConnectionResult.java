// Stand-in for Google Play services (its host is a device's Play services): the result codes used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
