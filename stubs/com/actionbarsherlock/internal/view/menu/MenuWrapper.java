// Part of the ActionBarSherlock stand-in: a Sherlock Menu over Android's own options menu.
package com.actionbarsherlock.internal.view.menu;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MenuWrapper implements Menu {

    private final android.view.Menu menu;

    public MenuWrapper(android.view.Menu menu) {
        this.menu = menu;
    }

    public android.view.Menu unwrap() {
        return menu;
    }

    @Override
    public MenuItem getItem(int index) {
        return new MenuItemWrapper(menu.getItem(index));
    }
}
