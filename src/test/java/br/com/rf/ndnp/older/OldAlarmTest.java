/*
 * Follows the older alarm from a location fix to its dismissal. The wake point and trigger
 * distance are saved as preferences, the location service is created, and fixes are pushed through
 * Old.fix. Once a fix falls inside the distance while the alarm is active, the receiver gets a
 * broadcast and the service stops itself. A wake lock is then taken, a looping sound and a
 * vibration start, and the alarm screen opens as a new task. The second test enters at the
 * receiver directly and checks the fallback sound and dismissal from the menu.
 */
package br.com.rf.ndnp.older;

import static br.com.rf.ndnp.older.Old.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.os.Vibrator;
import android.provider.Settings;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.activity.AlarmActivity;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.receiver.AlarmReceiver;
import br.com.rf.ndnp.services.LocationService;
import br.com.rf.ndnp.util.ManageWakeLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The older alarm: LocationService -> AlarmReceiver (wake lock, RingAlarm) -> activity.AlarmActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldAlarmTest {

    private final Application app = app();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The default alarm sound points at a media URI that Robolectric knows as a 60-second clip
        // with no preparation delay, so a player set to it can start.
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each MediaPlayer the code creates is collected, so players.get(0) is the first one made
        // during the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Runs even when a test fails early, so a wake lock taken on the alarm path does not carry
        // into the next test.
        ManageWakeLock.release();
    }

    @Test
    public void fixInsideTriggerDistanceRingsUntilTheLogoIsTapped() {
        // The wake point is stored in millionths of a degree, here -23.55 and -46.633, with a 500
        // metre trigger distance.
        PreferencesUtils.savePreference(app, R.string.pref_wakeLatitude, -23550000);
        PreferencesUtils.savePreference(app, R.string.pref_wakeLongitude, -46633000);
        PreferencesUtils.savePreference(app, R.string.pref_distance, 500);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // pref_active is switched between fixes after the service was created, so the test expects
        // the service to read it for each fix.
        PreferencesUtils.savePreference(app, R.string.pref_active, true);
        fix(-23.556, -46.633);                     // ~670 m: outside
        PreferencesUtils.savePreference(app, R.string.pref_active, false);
        fix(-23.552, -46.633);                     // ~220 m, but no alarm active
        // Neither the far fix nor the near fix with the alarm off reaches the receiver, and the
        // service keeps running.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertFalse(shadowOf(service).isStoppedBySelf());

        PreferencesUtils.savePreference(app, R.string.pref_active, true);
        fix(-23.5509, -46.633);                    // ~100 m
        // The first fix inside 500 metres while active sends the broadcast to the receiver and
        // stops the service.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        // The pattern is no delay, then 2000 ms of vibration and 500 ms of pause.
        assertArrayEquals(new long[] {0, 2000, 500}, shadowOf(vibrator()).getPattern());
        assertTrue(shadowOf(vibrator()).isVibrating());

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), open.getComponent().getClassName());
        // The alarm screen is started from a receiver, outside any activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The notification is posted here so the test can see the tap remove it.
        notifyAlarm();
        ActivityController<AlarmActivity> alarm =
                Robolectric.buildActivity(AlarmActivity.class, open).setup().windowFocusChanged(true);
        // Tapping the logo ends the player, stops the vibration, removes notification id 1 and
        // finishes the screen. The wake lock is released only once the screen pauses.
        alarm.get().findViewById(R.screenAlarm.img_alarm).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertNull(shadowOf(notifications()).getNotification(1));
        assertTrue(alarm.get().isFinishing());
        alarm.pause();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void withoutVibrationOrTheChosenRingtoneTheDefaultRingsUntilTheMenuItem() {
        PreferencesUtils.savePreference(app, R.string.pref_AlarmVibrate, false);
        Uri deleted = Uri.parse("content://media/internal/audio/media/9");
        // The chosen ringtone fails to load with an IOException and vibration is off, yet the test
        // expects the first player created to be started.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, deleted), new IOException("deleted"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_AlarmRingtone), deleted.toString()).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The cancel menu item ends the player and finishes the screen, as the logo tap does.
        shadowOf(alarm).clickMenuItem(R.id.menu_cancel);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(alarm.isFinishing());
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
