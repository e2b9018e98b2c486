// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuInflater: inflates a menu resource
// into the Android options menu that the given Sherlock menu wraps.
package com.actionbarsherlock.view;

import android.content.Context;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;

public class MenuInflater {

    private final android.view.MenuInflater inflater;

    public MenuInflater(Context context) {
        inflater = new android.view.MenuInflater(context);
    }

    public void inflate(int menuRes, Menu menu) {
        inflater.inflate(menuRes, ((MenuWrapper) menu).unwrap());
    }
}
