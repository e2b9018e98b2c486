// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuItem: only the calls the older
// screens make. The item behind it is Android's own (see internal.view.menu.MenuItemWrapper).
package com.actionbarsherlock.view;

public interface MenuItem {

    int getItemId();

    MenuItem setVisible(boolean visible);
}
