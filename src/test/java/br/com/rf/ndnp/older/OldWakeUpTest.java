/*
 * Tests WakeUpActivity, the screen shown while an alarm is armed, with Old.Geocoder standing in
 * for address lookup. Each test writes the alarm state into preferences through arm and the
 * preference keys, then opens the screen with open, which runs queued main-looper work before
 * returning. The assertions check how the screen labels the wake point, how it shows distances in
 * metres or kilometres and follows a new fix, how cancelling clears the alarm after a
 * confirmation, and that the screen closes when no alarm is armed.
 */
package br.com.rf.ndnp.older;

import static br.com.rf.ndnp.older.Old.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.location.Location;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.activity.MainActivity;
import br.com.rf.ndnp.activity.WakeUpActivity;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older alarm-armed screen (WakeUpActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Old.Geocoder.class)
public class OldWakeUpTest {

    /**
     * One Application shared by the tests for preferences, strings and notifications.
     */
    private final Application app = app();

    @Test
    public void showsWakeAddressAndDistancesAndFollowsEachFix() {
        // Points are stored as integer millionths of a degree. This one is -23.55, -46.633, the
        // same point the Geocoder entry below uses.
        arm(-23550000, -46633000);
        // The current position is 0.01° further south. That is about 1.1 km, so the gap shows as
        // "1.1" with "Km".
        PreferencesUtils.savePreference(app, R.string.pref_locationLatitude, -23560000);
        PreferencesUtils.savePreference(app, R.string.pref_locationLongitude, -46633000);
        // A 1000 m wake radius is shown as "1" with "Km".
        PreferencesUtils.savePreference(app, R.string.pref_distance, 1000);
        // The screen joins three of these strings with " - " to label the wake point.
        Geocoder.add(-23.55, -46.633, "Sé", "BR", "Praça da Sé", "Sé", "01001-000", "Brasil");
        WakeUpActivity wake = open();
        assertEquals("Praça da Sé - Sé - BR", text(wake.findViewById(R.screenWakeUp.wakeupLocal)));
        assertEquals("1.1", text(wake.findViewById(R.screenWakeUp.txtDistanceBetween)));
        assertEquals("Km", text(wake.findViewById(R.screenWakeUp.txtMetricDistanceBetween)));
        assertEquals("1", text(wake.findViewById(R.screenWakeUp.txtWakeDistance)));
        assertEquals("Km", text(wake.findViewById(R.screenWakeUp.txtMetricWakeDistance)));

        // This fix is 0.003° from the wake point, about 330 m. Because that is under a kilometre,
        // the unit becomes "m" and the value is the rounded distance in metres.
        Location fix = fix(-23.553, -46.633);
        assertEquals(String.valueOf(Math.round(fix.distanceTo(at(-23.55, -46.633)))),
                text(wake.findViewById(R.screenWakeUp.txtDistanceBetween)));
        assertEquals("m", text(wake.findViewById(R.screenWakeUp.txtMetricDistanceBetween)));
    }

    @Test
    public void cancelAsksThenClearsTheAlarmAndReturnsToTheMap() {
        // No Geocoder entry exists for this point, so the label falls back to the raw stored
        // integers joined by " , ".
        arm(1000, 2000);
        notifyAlarm();
        WakeUpActivity wake = open();
        assertEquals("1000 , 2000", text(wake.findViewById(R.screenWakeUp.wakeupLocal)));

        shadowOf(wake).clickMenuItem(R.id.menu_cancel);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_confirm_cancel_dialog), shadowOf(ask).getMessage());
        // The menu item only asks. Nothing is torn down until the positive button is pressed.
        assertFalse(wake.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PreferencesUtils.getBooleanPreference(app, R.string.pref_active, true));
        // Cancelling clears the stored wake latitude back to 0 as well as the active flag.
        assertEquals(0, pref(R.string.pref_wakeLatitude));
        assertNull(shadowOf(notifications()).getNotification(1));
        // Confirming also stops LocationService and returns to MainActivity.
        assertEquals(LocationService.class.getName(), shadowOf(wake).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(wake).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wake.isFinishing());
    }

    @Test
    public void closesItselfWithNoActiveAlarm() {
        // With no alarm armed, the screen finishes as soon as it is set up.
        assertTrue(open().isFinishing());
    }

    /**
     * Arms an alarm at a wake point given in integer millionths of a degree.
     */
    private void arm(int latE6, int lngE6) {
        PreferencesUtils.savePreference(app, R.string.pref_active, true);
        PreferencesUtils.savePreference(app, R.string.pref_wakeLatitude, latE6);
        PreferencesUtils.savePreference(app, R.string.pref_wakeLongitude, lngE6);
    }

    /**
     * Runs queued main-looper work after setup so work posted during creation has run before the
     * caller reads views.
     */
    private static WakeUpActivity open() {
        WakeUpActivity wake = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
        idle();
        return wake;
    }
}
