// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Projection: converts between a
// MapView's pixels and GeoPoints.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint in, Point out);
}
