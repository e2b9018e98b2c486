// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockMapActivity: a SherlockActivity
// (see there) for the screen that holds the Google Maps v1 MapView, which asks it whether it shows a route.
package com.actionbarsherlock.app;

public abstract class SherlockMapActivity extends SherlockActivity {

    protected abstract boolean isRouteDisplayed();
}
