// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity (the add-on is served
// by no registry): a plain Activity for screens that hold a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
