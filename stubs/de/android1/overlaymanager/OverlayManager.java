// Stand-in for de.android1.overlaymanager.OverlayManager (served by no registry): makes managed
// overlays on a MapView (the Google Maps v1 stand-in) and takes them off it again.
package de.android1.overlaymanager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

public class OverlayManager {

    private final Context context;
    private final MapView mapView;

    public OverlayManager(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    /** The new overlay is put on the map at once, above the other overlays. */
    public ManagedOverlay createOverlay(String name, Drawable defaultMarker) {
        ManagedOverlay overlay = new ManagedOverlay(context, defaultMarker);
        mapView.getOverlays().add(overlay);
        return overlay;
    }

    public void removeOverlay(ManagedOverlay overlay) {
        mapView.getOverlays().remove(overlay);
        mapView.invalidate();
    }

    /** Shows the overlays' items as they now are. */
    public void populate() {
        mapView.invalidate();
    }
}
