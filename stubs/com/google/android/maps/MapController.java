// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController: moves and zooms its
// MapView at once (nothing is animated); the MapView keeps the centre and zoom.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public int setZoom(int zoomLevel) {
        mapView.setZoomLevel(zoomLevel);
        return mapView.getZoomLevel();
    }

    public boolean zoomIn() {
        int before = mapView.getZoomLevel();
        return setZoom(before + 1) != before;
    }
}
