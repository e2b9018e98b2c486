// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MyLocationOverlay: the device's
// position from Android's LocationManager (GPS and network providers). The runnables queued by
// runOnFirstFix run on the main thread when the first fix arrives, or at once when there is one.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    /** Asking again replaces the earlier requests of this listener. */
    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                enabled = true;
            }
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public GeoPoint getMyLocation() {
        Location fix = lastFix;
        return fix == null ? null
                : new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            runnable.run();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
        List<Runnable> queued = new ArrayList<Runnable>(firstFixRunnables);
        firstFixRunnables.clear();
        for (Runnable runnable : queued) {
            runnable.run();
        }
        mapView.postInvalidate();
    }
}
