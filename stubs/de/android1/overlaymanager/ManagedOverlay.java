// Stand-in for de.android1.overlaymanager.ManagedOverlay: an overlay of items drawn with one marker,
// whose touches on the map go through its ManagedOverlayGestureDetector to the gesture listener the
// code sets.
package de.android1.overlaymanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class ManagedOverlay extends Overlay {

    /** Marker size used when the drawable has none of its own. */
    private static final int DEFAULT_MARKER_SIZE = 48;

    private final Drawable marker;
    private final List<ManagedOverlayItem> items = new ArrayList<ManagedOverlayItem>();
    private final ManagedOverlayGestureDetector gestureDetector;
    private ManagedOverlayGestureDetector.OnOverlayGestureListener listener;

    ManagedOverlay(Context context, Drawable marker) {
        this.marker = marker;
        this.gestureDetector = new ManagedOverlayGestureDetector(context, this);
    }

    public ManagedOverlayItem createItem(GeoPoint point, String title) {
        ManagedOverlayItem item = new ManagedOverlayItem(point, title);
        items.add(item);
        return item;
    }

    public int size() {
        return items.size();
    }

    public ManagedOverlayItem remove(int index) {
        return items.remove(index);
    }

    public void setOnOverlayGestureListener(ManagedOverlayGestureDetector.OnOverlayGestureListener listener) {
        this.listener = listener;
    }

    public ManagedOverlayGestureDetector.OnOverlayGestureListener getOnOverlayGestureListener() {
        return listener;
    }

    /** The item whose marker is under the pixel, or null. */
    ManagedOverlayItem getItemAt(MapView mapView, int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (markerBounds(mapView, items.get(i)).contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    /** The marker stands on its point: its bottom centre is the point's pixel. */
    private Rect markerBounds(MapView mapView, ManagedOverlayItem item) {
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
        int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (marker == null) {
            return;
        }
        for (ManagedOverlayItem item : items) {
            marker.setBounds(markerBounds(mapView, item));
            marker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return gestureDetector.onTouchEvent(e, mapView);
    }
}
