/*
 * Tests three older screens under Robolectric: the splash screen, the settings list that leads to
 * About, rating and feedback, and the CustomizeDialog popup. The splash test waits on the splash's
 * own worker threads before it checks what was started, so the timing and navigation are checked
 * after the delay has really run. The settings test drives rows through the private click helper,
 * which finds a preference by key in the list adapter and returns the intent that the click
 * started. The dialog test taps the title by sending a down and an up event at the centre of the
 * title layout.
 */
package br.com.rf.ndnp.older;

import static br.com.rf.ndnp.older.Old.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import br.com.rf.ndnp.R;
import br.com.rf.ndnp.activity.AboutActivity;
import br.com.rf.ndnp.activity.MainActivity;
import br.com.rf.ndnp.activity.SplashActivity;
import br.com.rf.ndnp.preferences.PreferencesAdvanced;
import br.com.rf.ndnp.preferences.PreferencesUtils;
import br.com.rf.ndnp.util.CustomizeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older splash, settings, about screen and CustomizeDialog. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * One Application shared by the test methods for reading and writing preferences and
     * resources.
     */
    private final Application app = app();

    @Test
    public void splashTurnsTheAlarmOffAndOpensTheMapAfterOneAndAHalfSecondsUnlessLeft() throws Exception {
        // Gives the splash a notification to remove; after setup, notification id 1 must be gone.
        notifyAlarm();
        // Arms the alarm flag. The later read uses true as its default, so it passes only if the
        // splash wrote false, not if it removed the value.
        PreferencesUtils.savePreference(app, R.string.pref_active, true);
        // Wall-clock start, in nanoseconds, for timing the splash's wait.
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(PreferencesUtils.getBooleanPreference(app, R.string.pref_active, true));
        assertNull(shadowOf(notifications()).getNotification(1));

        // Joins every live thread whose class is nested in SplashActivity, so the delayed start
        // has happened before anything is asserted. A thread that has already ended is not in the
        // snapshot and is skipped.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getEnclosingClass() == SplashActivity.class) t.join();
        // 1_400_000_000 ns is 1.4 s, a tenth below the one and a half seconds under test, so small
        // timer differences do not fail the check.
        assertTrue(System.nanoTime() - start >= 1_400_000_000L);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Left with back before the wait ends: the map does not open.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed before the wait ends, then the activity is taken down fully, so the
        // worker finishes with the screen already gone.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getEnclosingClass() == SplashActivity.class) t.join();
        // Null here means the splash started nothing after it was left.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void settingsOpenAboutRateAndFeedbackEmail() throws Exception {
        // The installed version name appears in both the About text and the feedback subject.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        PreferencesAdvanced settings = Robolectric.buildActivity(PreferencesAdvanced.class).setup().get();

        // Pressing About starts an explicit intent to AboutActivity, which is then built from that
        // same intent.
        Intent about = click(settings, "about");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Versão " + version, text(screen.findViewById(R.screenAbout.txtVesrion)));

        Intent rate = click(settings, "rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.url_google_play), rate.getDataString());

        // The feedback row starts a wrapper intent, and the actual ACTION_SEND is its
        // EXTRA_INTENT.
        Intent email = click(settings, "email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Here the subject is formatted with "- Versão " plus the version, not the bare version.
        assertEquals(app.getString(R.string.preference_email_subject, "- Versão " + version),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {app.getString(R.string.preference_email_contact)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void customizeDialogShowsTitleAndDescriptionAndClosesWhenTheTitleIsTouched() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built over a plain Activity host with the platform dialog theme; the last two strings
        // must appear in the title and description views.
        CustomizeDialog dialog = new CustomizeDialog(android.R.style.Theme_Dialog, host, "Rua A", "Título", "Descrição");
        dialog.show();
        // Runs queued main-looper work so the shown dialog's layout is in place before its views
        // are read.
        idle();
        assertEquals("Título", text(dialog.findViewById(R.id.title)));
        assertEquals("Descrição", text(dialog.findViewById(R.id.description)));

        View title = dialog.findViewById(R.id.titleLayout);
        int[] at = new int[2];
        // Gets the title's position in the window so the touch lands on its centre. For example,
        // at (10, 20) with a 100×40 size the touch goes to (60, 40).
        title.getLocationInWindow(at);
        float x = at[0] + title.getWidth() / 2f, y = at[1] + title.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. The dialog must close from
        // it.
        dialog.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(dialog.isShowing());
    }

    /** Clicks the settings row of the preference with this key, as its list does; returns what it starts. */
    private static Intent click(PreferencesAdvanced settings, String key) {
        // Adapter items are compared by identity with the Preference for the key. A click on the
        // matching row, with position and id both i, goes through the list as a user tap would.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) list.performItemClick(null, i, i);
        }
        // Returns the intent that the click started, or null if no row matched or nothing was
        // started.
        return shadowOf(settings).getNextStartedActivity();
    }
}
