// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.Menu (the library's resources cannot
// share one resource table with AppCompat's): only the call the older screens make. The menu behind
// it is Android's own options menu (see internal.view.menu.MenuWrapper).
package com.actionbarsherlock.view;

public interface Menu {

    MenuItem getItem(int index);
}
