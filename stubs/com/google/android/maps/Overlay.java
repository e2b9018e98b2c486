// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Overlay: something a MapView holds,
// draws over the map and offers touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when the overlay took the touch, so the overlays below it do not get it. */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }
}
