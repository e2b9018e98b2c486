/*
 * Drives the older map screen, MainActivity, which keeps its map view, menu, overlays and instance
 * in static fields. These tests read those fields directly and clear them after each test. Points
 * are GeoPoints in millionths of a degree, so -23.55 is -23550000. A pin is made by a long press,
 * a yes in the confirm dialog, and then the distance dialog, whose confirm arms the alarm. Search
 * runs through SearchResultActivity and the Old.Geocoder shadow, and favorites are saved from the
 * wake screen and picked from the map's menu.
 */
package br.com.rf.ndnp.older;

import static br.com.rf.ndnp.older.Old.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Spinner;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.activity.MainActivity;
import br.com.rf.ndnp.activity.WakeUpActivity;
import br.com.rf.ndnp.busca.RecentSuggestionProvider;
import br.com.rf.ndnp.busca.SearchResultActivity;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.services.LocationService;
import br.com.rf.ndnp.util.MapUtil;

import com.google.android.maps.GeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The older map screen (MainActivity): help, pin by long press, distance dialog, alarm, search, favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Old.Geocoder.class)
public class OldMapTest {

    private final Application app = app();

    @After
    public void tearDown() {
        // MainActivity holds these statically, so they are cleared to keep one test's map, menu
        // and overlays from reaching the next. The remaining three are set through reflection.
        MainActivity.mapView = null;
        MainActivity.mMenu = null;
        for (String field : new String[] {"managedOverlay", "longPressOverlayManager", "activity"}) {
            ReflectionHelpers.setStaticField(MainActivity.class, field, null);
        }
    }

    @Test
    public void helpDialogShowsUntilOk() {
        open();
        // The help message appears on the first open. After OK, reset() clears the recorded
        // dialog, and a second open records none.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_help), shadowOf(help).getMessage());
        yes();
        assertFalse(help.isShowing());
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressPinsTheWakePointAndConfirmArmsTheAlarm() {
        MainActivity main = open();
        // The address sits at the spot of the fix below, which gives the current location a name.
        Geocoder.add(-23.55, -46.633, "Paulista", "BR", "Av. Paulista, 1000", "Bela Vista", "01310-100", "Brasil");
        fix(-23.55, -46.633);
        // The fix centres the map on itself, given in millionths of a degree.
        assertEquals(new GeoPoint(-23550000, -46633000), MainActivity.mapView.getMapCenter());
        // The returned point is what was pinned, not the requested one, because the touch passes
        // through whole pixels.
        GeoPoint pressed = longPress(new GeoPoint(-23548000, -46631000));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_confirm_pin_dialog), shadowOf(ask).getMessage());
        yes();
        // Yes adds one pin overlay and saves its latitude in millionths of a degree.
        assertEquals(1, MainActivity.getInstanceManagedOverlay().size());
        assertEquals(pressed.getLatitudeE6(), pref(R.string.pref_wakeLatitude));

        Dialog distance = ShadowDialog.getLatestDialog();
        // The expected line keeps the first two address lines and the country code, joined with
        // dashes, and leaves out the postal code and the last line.
        assertEquals("Av. Paulista, 1000 - Bela Vista - BR", text(distance.findViewById(R.viewWakeUp.currentLocation)));
        assertEquals(pressed.getLatitudeE6() + ", " + pressed.getLongitudeE6(), text(distance.findViewById(R.viewWakeUp.wakeupLocal)));
        // The expected distance uses Location.distanceTo from the fix to the pressed point,
        // rounded to whole metres.
        long metres = Math.round(at(-23.55, -46.633).distanceTo(at(pressed.getLatitudeE6() / 1E6, pressed.getLongitudeE6() / 1E6)));
        assertEquals(metres + "m", text(distance.findViewById(R.viewWakeUp.distanceBetween)));
        ((Spinner) distance.findViewById(R.viewWakeUp.spinnerDistance)).setSelection(3);
        idle();
        // Spinner entry 3 is saved as a 1000 metre trigger distance.
        assertEquals(1000, pref(R.string.pref_distance));

        // Confirming sets the active flag, posts notification id 1, starts the location service
        // and the wake screen, and finishes the map screen.
        distance.findViewById(R.viewWakeUp.buttonConfirm).performClick();
        idle();
        assertTrue(PreferencesUtils.getBooleanPreference(app, R.string.pref_active, false));
        assertNotNull(shadowOf(notifications()).getNotification(1));
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(WakeUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void confirmWithoutCurrentLocationToastsAndCancelClearsThePin() {
        MainActivity main = open();
        // No fix has been pushed in this test, so there is no current location and confirming only
        // shows a toast.
        longPress(new GeoPoint(1000, 1000));
        yes();
        ShadowDialog.getLatestDialog().findViewById(R.viewWakeUp.buttonConfirm).performClick();
        idle();
        assertEquals(app.getString(R.string.msg_mylocation_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtils.getBooleanPreference(app, R.string.pref_active, false));
        assertFalse(main.isFinishing());

        // A notification is posted so the cancel can be seen removing it.
        notifyAlarm();
        longPress(new GeoPoint(2000, 2000));
        yes();
        // Cancel removes the pin, its saved latitude (read back as 0) and the notification.
        ShadowDialog.getLatestDialog().findViewById(R.viewWakeUp.buttonCancel).performClick();
        assertEquals(0, MainActivity.getInstanceManagedOverlay().size());
        assertEquals(0, pref(R.string.pref_wakeLatitude));
        assertNull(shadowOf(notifications()).getNotification(1));

        // After a cancel, a long press asks once.
        int shown = ShadowDialog.getShownDialogs().size();
        longPress(new GeoPoint(3000, 3000));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchIsSavedAndBroadcastThenPinnedOrNotFound() throws Exception {
        open();
        // -23.5625 and -46.65625 are exact in binary, so their millionths are the whole numbers
        // -23562500 and -46656250.
        Geocoder.add(-23.5625, -46.65625, "MASP", "BR", "Av. Paulista, 1578", "Brasil");
        search("MASP");
        assertEquals(new GeoPoint(-23562500, -46656250), MainActivity.mapView.getMapCenter());
        assertEquals(1, MainActivity.getInstanceManagedOverlay().size());
        // The recent query is written on a thread named saveRecentQuery, so the test waits for
        // that thread before reading the suggestions provider.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("saveRecentQuery")) t.join();
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + RecentSuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("MASP", c.getString(c.getColumnIndexOrThrow("query")));
        }

        search("Nowhere");
        // A name with no matching address gives an empty list and a toast that names the query.
        assertEquals(app.getString(R.string.msg_address_not_found, "Nowhere"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesSavedOnTheWakeScreenArePinnedFromTheMap() {
        MainActivity main = open();
        shadowOf(main).clickMenuItem(R.id.menu_favorite);
        // With no favorites saved, the menu item only shows a toast.
        assertEquals(app.getString(R.string.main_msg_no_favorite), ShadowToast.getTextOfLatestToast());

        // The wake screen takes the active alarm's point from these preferences. Slot 2 is offered
        // as Escola, and picking it saves that point.
        PreferencesUtils.savePreference(app, R.string.pref_active, true);
        PreferencesUtils.savePreference(app, R.string.pref_wakeLatitude, -16002643);
        PreferencesUtils.savePreference(app, R.string.pref_wakeLongitude, -46633000);
        WakeUpActivity wake = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
        shadowOf(wake).clickMenuItem(R.id.menu_favorite);
        AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Escola", shadowOf(slots).getItems()[2].toString());
        shadowOf(slots).clickOnItem(2);
        assertEquals(app.getString(R.string.wake_label_saving), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.menu_favorite);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The map's favorite list now holds only the saved slot. Picking it centres the map on the
        // saved point and adds one pin.
        assertArrayEquals(new CharSequence[] {"Escola"}, shadowOf(list).getItems());
        shadowOf(list).clickOnItem(0);
        assertEquals(new GeoPoint(-16002643, -46633000), MainActivity.mapView.getMapCenter());
        assertEquals(1, MainActivity.getInstanceManagedOverlay().size());
    }

    @Test
    public void addressForALocationIsItsFirstMatchOrNone() {
        Geocoder.add(-23.55, -46.633, "A", "BR", "Rua A, 1", "Brasil");
        Geocoder.add(-23.55, -46.633, "B", "BR", "Rua B, 2", "Brasil");
        // With two addresses at the same spot, the first one added wins. At a spot with no address
        // the shadow returns null, and the helper returns null as well.
        assertEquals("A", MapUtil.getAddressForLocation(app, at(-23.55, -46.633)).getFeatureName());
        assertNull(MapUtil.getAddressForLocation(app, at(1, 1)));
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void search(String query) {
        // The search activity finishes during create, and idle() then runs the work it posted.
        assertTrue(Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).create().get().isFinishing());
        idle();
    }

    /** A long press on the map at this point; returns the point under the finger. */
    private static GeoPoint longPress(GeoPoint point) {
        // The point is turned into screen pixels and held down for the long-press timeout plus 100
        // ms, so the long press fires. It is then released at the same pixel and turned back into
        // a map point.
        Point p = MainActivity.mapView.getProjection().toPixels(point, null);
        long down = SystemClock.uptimeMillis();
        MainActivity.mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        MainActivity.mapView.dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
        return MainActivity.mapView.getProjection().fromPixels(p.x, p.y);
    }
}
