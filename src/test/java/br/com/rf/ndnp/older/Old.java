/*
 * Provides shared setup and actions for the tests of the older screens: a prepared application, a
 * looper flush, location fixes pushed through the location manager, preference reads, the alarm
 * notification and a geocoder shadow. app() empties the static address list each time it runs. The
 * test classes call it from a field initializer, which JUnit runs for each test instance, so every
 * test starts with no addresses. Tests then add addresses with Geocoder.add, and the Geocoder
 * objects the screens create answer from that list.
 */
package br.com.rf.ndnp.older;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import br.com.rf.ndnp.preferences.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Small helpers shared by the older screens' tests. */
final class Old {

    /** Location permission granted, background tasks run at once, no geocoder answers yet. */
    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // AsyncTasks run on the calling thread, so background-task work started by the older
        // screens is done before the starting call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The list is static and outlives a test, so it is emptied here.
        Geocoder.addresses.clear();
        return app;
    }

    static void idle() {
        // Runs only tasks already due. Unlike the favorites idle(), it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** A GPS fix delivered as the device would. */
    static Location fix(double lat, double lng) {
        Location fix = at(lat, lng);
        // Stamps the fix with the current wall-clock and elapsed-realtime times and hands it to
        // the location manager's listeners. The looper is then flushed so they have run by the
        // time this returns.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        idle();
        return fix;
    }

    static int pref(int key) {
        // Unset keys read as 0, so a cleared value and a never-saved one look the same.
        return PreferencesUtils.getIntPreference(RuntimeEnvironment.getApplication(), key, 0);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The ongoing alarm notification (id 1) as an armed alarm left it. */
    static void notifyAlarm() {
        // Posts the ongoing notification under id 1 so a test can check that dismissing or
        // cancelling the alarm removes it.
        notifications().notify(1, new Notification.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm).build());
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Plays the device's geocoding service for the Geocoders the older screens make themselves:
     * answers with the addresses a test adds (none by default), or null when none is there.
     */
    @Implements(android.location.Geocoder.class)
    public static class Geocoder {

        /**
         * Shared by every Geocoder the screens create, and emptied by app().
         */
        static final List<Address> addresses = new ArrayList<>();

        static void add(double lat, double lng, String name, String countryCode, String... lines) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setFeatureName(name);
            a.setCountryCode(countryCode);
            for (int i = 0; i < lines.length; i++) a.setAddressLine(i, lines[i]);
            addresses.add(a);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            for (Address a : addresses) {
                // Matches within 1e-4 degrees on each axis. For example, an address at -23.55
                // answers a query at -23.55005 but not one at -23.5502.
                if (Math.abs(a.getLatitude() - lat) < 1e-4 && Math.abs(a.getLongitude() - lng) < 1e-4) found.add(a);
            }
            // No match by location gives null, while a lookup by name with no match gives an empty
            // list.
            return found.isEmpty() ? null : found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            // Matching is exact and case-sensitive on the feature name.
            for (Address a : addresses) if (a.getFeatureName().equals(name)) found.add(a);
            return found;
        }
    }
}
