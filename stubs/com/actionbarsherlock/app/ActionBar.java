// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.ActionBar: hands the call the older
// screens make to the activity's own Android action bar, when its theme gives it one.
package com.actionbarsherlock.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }
}
