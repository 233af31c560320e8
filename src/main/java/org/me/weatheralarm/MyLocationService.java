/*
 * Subscribes to the platform location manager when started and copies each reported fix into
 * MainActivity's static location field. onStartCommand registers this service as the listener,
 * onLocationChanged overwrites the field, and onDestroy unregisters it.
 */
package org.me.weatheralarm;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * Keeps MainActivity.location, the fix that every refresh and server call reads, current from
 * location updates while location permission is held, also while the activity is paused.
 */
public class MyLocationService extends Service implements LocationListener {

    /**
     * Stays null when permission was missing at start, so onDestroy has nothing to remove.
     */
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without coarse permission nothing subscribes and the field keeps whatever fix it last
        // had.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only providers enabled at this moment are subscribed, each with at least 10 s and
            // 1000 m between updates.
            for (String provider : locationManager.getProviders(true))
                locationManager.requestLocationUpdates(provider, 10000, 1000f, this);
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest fix from any provider replaces the field, whatever its accuracy.
        MainActivity.location = location;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
