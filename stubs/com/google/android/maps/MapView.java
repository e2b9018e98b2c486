// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapView (the add-on is served by no
// registry, and its map is a renderer): a plain view that draws no tiles but keeps the map's state:
// centre, zoom and overlays. It draws its overlays and offers each touch to them, the top one first;
// pixels and GeoPoints are related by the Web Mercator projection of the centre and zoom.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** No zoom buttons are drawn here; zoom changes come from the controller. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    void setMapCenter(GeoPoint point) {
        mapCenter = point;
        invalidate();
    }

    void setZoomLevel(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
    }

    public Projection getProjection() {
        return new Projection() {
            public GeoPoint fromPixels(int x, int y) {
                double world = worldSize();
                double wx = mercatorX(mapCenter) + x - getWidth() / 2.0;
                double wy = mercatorY(mapCenter) + y - getHeight() / 2.0;
                double lng = wx / world * 360 - 180;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
                return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
            }

            public Point toPixels(GeoPoint in, Point out) {
                Point point = out != null ? out : new Point();
                point.x = (int) Math.round(mercatorX(in) - mercatorX(mapCenter) + getWidth() / 2.0);
                point.y = (int) Math.round(mercatorY(in) - mercatorY(mapCenter) + getHeight() / 2.0);
                return point;
            }
        };
    }

    private double worldSize() {
        return 256.0 * (1 << zoomLevel);
    }

    private double mercatorX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
    }

    private double mercatorY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /** The map takes every touch (it would pan); an overlay that takes one stops it there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> topFirst = new ArrayList<Overlay>(overlays);
        for (int i = topFirst.size() - 1; i >= 0; i--) {
            if (topFirst.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return true;
    }
}
