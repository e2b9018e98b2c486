// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the map's control switches the
// code sets. The my-location button shows while it and the my-location layer are both on.
package com.google.android.gms.maps;

public final class UiSettings {

    private final MapView view;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        view.refreshMyLocationButton();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
