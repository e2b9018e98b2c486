// Stand-in for de.android1.overlaymanager.ManagedOverlayGestureDetector: turns the touches a
// ManagedOverlay gets on its MapView into the calls of its OnOverlayGestureListener, with the map
// point under the finger and the overlay's item there (or null), through Android's GestureDetector.
// A long press calls onLongPress when it is recognised and onLongPressFinished when the finger lifts.
package de.android1.overlaymanager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class ManagedOverlayGestureDetector {

    public interface OnOverlayGestureListener {

        boolean onDoubleTap(MotionEvent e, ManagedOverlay overlay, GeoPoint point, ManagedOverlayItem item);

        void onLongPress(MotionEvent e, ManagedOverlay overlay);

        void onLongPressFinished(MotionEvent e, ManagedOverlay overlay, GeoPoint point, ManagedOverlayItem item);

        boolean onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ManagedOverlay overlay);

        boolean onSingleTap(MotionEvent e, ManagedOverlay overlay, GeoPoint point, ManagedOverlayItem item);

        boolean onZoom(ZoomEvent e, ManagedOverlay overlay);
    }

    private final ManagedOverlay overlay;
    private final GestureDetector detector;
    private MapView mapView;
    private boolean inLongPress;

    ManagedOverlayGestureDetector(Context context, final ManagedOverlay overlay) {
        this.overlay = overlay;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                OnOverlayGestureListener listener = overlay.getOnOverlayGestureListener();
                return listener != null && listener.onSingleTap(e, overlay, pointOf(e), itemAt(e));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnOverlayGestureListener listener = overlay.getOnOverlayGestureListener();
                return listener != null && listener.onDoubleTap(e, overlay, pointOf(e), itemAt(e));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                inLongPress = true;
                OnOverlayGestureListener listener = overlay.getOnOverlayGestureListener();
                if (listener != null) {
                    listener.onLongPress(e, overlay);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                OnOverlayGestureListener listener = overlay.getOnOverlayGestureListener();
                return listener != null && listener.onScrolled(e1, e2, distanceX, distanceY, overlay);
            }
        });
    }

    /**
     * Returns true when a tap or scroll was taken (the listener said so), which keeps the touch from
     * the overlays below; a long press goes on to them.
     */
    boolean onTouchEvent(MotionEvent e, MapView mapView) {
        this.mapView = mapView;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            inLongPress = false;
        }
        boolean handled = detector.onTouchEvent(e);
        if (inLongPress && e.getActionMasked() == MotionEvent.ACTION_UP) {
            inLongPress = false;
            OnOverlayGestureListener listener = overlay.getOnOverlayGestureListener();
            if (listener != null) {
                listener.onLongPressFinished(e, overlay, pointOf(e), itemAt(e));
            }
        }
        return handled;
    }

    private GeoPoint pointOf(MotionEvent e) {
        return mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
    }

    private ManagedOverlayItem itemAt(MotionEvent e) {
        return overlay.getItemAt(mapView, (int) e.getX(), (int) e.getY());
    }
}
