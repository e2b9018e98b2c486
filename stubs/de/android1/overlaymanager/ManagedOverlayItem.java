// Stand-in for de.android1.overlaymanager.ManagedOverlayItem: an item (a marker at a point) of a
// ManagedOverlay.
package de.android1.overlaymanager;

import com.google.android.maps.GeoPoint;

public class ManagedOverlayItem {

    private final GeoPoint point;
    private final String title;

    ManagedOverlayItem(GeoPoint point, String title) {
        this.point = point;
        this.title = title;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
