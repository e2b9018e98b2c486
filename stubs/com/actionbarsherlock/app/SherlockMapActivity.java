// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockMapActivity (the library's
// resources cannot share one resource table with AppCompat's): a MapActivity (the Google Maps v1
// stand-in) whose own options menu is handed to the Sherlock-typed callbacks that the older screens
// override.
package com.actionbarsherlock.app;

import com.google.android.maps.MapActivity;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public abstract class SherlockMapActivity extends MapActivity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public MenuInflater getSupportMenuInflater() {
        return new MenuInflater(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        return onCreateOptionsMenu(new MenuWrapper(menu));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItemWrapper(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
