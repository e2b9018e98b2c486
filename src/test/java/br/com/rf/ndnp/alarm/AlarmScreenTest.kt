/*
 * Opens AlarmActivity under Robolectric with a locked keyguard, a saved alarm sound and known
 * starting volumes, then checks how it sounds and how it is dismissed. A create listener captures
 * the MediaPlayer the screen builds, and the shadow player is given a fake clip for the saved URI.
 * Each test checks the chosen stream raised to 7 while sounding and put back to its starting value
 * once the screen is closed by button, back, up or a volume key.
 */
package br.com.rf.ndnp.alarm

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.util.PreferenceHelper
import org.jetbrains.anko.AnkoAsync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** Job 10: the alarm screen. */
@RunWith(RobolectricTestRunner::class)
class AlarmScreenTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * setUp registers a 10 s fake clip with no prepare delay for this URI, so the shadow player
     * can prepare and play it.
     */
    private val sound = Uri.parse("content://media/internal/audio/media/7")
    /**
     * Holds the last MediaPlayer created; it stays null when the screen creates none, as in
     * vibrate-only mode.
     */
    private var player: MediaPlayer? = null

    @Before
    fun setUp() {
        // The keyguard is locked so the screen opens as it would over a locked device.
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setKeyguardLocked(true)
        PreferenceHelper.AlarmUri.saveAlarmUri(app, sound.toString())
        PreferenceHelper.AlarmVolume.saveAlarmVolume(app, 4)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), MediaInfo(10000, 0))
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        // Known starting volumes, alarm 2 and music 5, let each test see a stream raised while
        // sounding and restored after.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
    }

    /**
     * Waits on an empty task submitted to Anko's async executor, then drains the main looper so
     * results posted back from the background run.
     */
    private fun waitAsync() {
        AnkoAsync.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(reason: Int? = null): AlarmActivity {
        val intent = Intent(app, AlarmActivity::class.java)
        // The reason extra is added only when given, so open() shows the screen with no reason at
        // all.
        reason?.let { intent.putExtra("reason", it) }
        val activity = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
        waitAsync()
        return activity
    }

    @Test
    fun playsSavedSoundLouderAndButtonDismisses() {
        val activity = open()
        // While sounding: alarm stream at 7, focus asked for STREAM_ALARM, the saved URI playing,
        // no vibration, reason text hidden and the triggered count at 1.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(audio).lastAudioFocusRequest.streamType)
        assertEquals(DataSource.toDataSource(app, sound), shadowOf(player).dataSource)
        assertTrue(player!!.isPlaying)
        assertFalse(shadowOf(vibrator).isVibrating)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_reason).visibility)
        assertEquals(1, PreferenceHelper.AlarmTriggered.getAlarmTriggered(app))

        activity.findViewById<View>(R.id.alarm_dismiss).performClick()
        waitAsync()
        // Dismissing puts the alarm stream back to its starting 2 and releases the player, whose
        // shadow state becomes END.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun musicStreamWithVibrateIsRestoredOnBack() {
        // With the music-stream setting on, the music stream is raised to 7 and the alarm stream
        // stays at 2.
        PreferenceHelper.AlarmStream.saveAlarmStream(app, true)
        PreferenceHelper.AlarmVibrate.saveAlarmVibrate(app, true)
        val activity = open()
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertTrue(shadowOf(vibrator).isVibrating)

        activity.onBackPressed()
        waitAsync()
        // Back restores music to 5 and stops the vibrator before finishing.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertFalse(shadowOf(vibrator).isVibrating)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun vibrateOnlyPlaysNothingAndUpOrVolumeKeyDismiss() {
        // Vibrate-only creates no player and changes no volume; passing reason 2 makes the reason
        // text visible.
        PreferenceHelper.AlarmVibrate.saveAlarmVibrateOnly(app, true)
        val up = open(2)
        assertNull(player)
        assertTrue(shadowOf(vibrator).isVibrating)
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertEquals(View.VISIBLE, up.findViewById<View>(R.id.text_reason).visibility)

        val toolbar = up.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitAsync()
        assertFalse(shadowOf(vibrator).isVibrating)
        assertTrue(up.isFinishing)

        val key = open()
        // onKeyUp returns false for a non-volume key and leaves the screen open; volume-down is
        // consumed and dismisses it.
        assertFalse(key.onKeyUp(KeyEvent.KEYCODE_CAMERA, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA)))
        assertFalse(key.isFinishing)
        assertTrue(key.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertTrue(key.isFinishing)
        // Each opening adds one, and two screens were opened in this test.
        assertEquals(2, PreferenceHelper.AlarmTriggered.getAlarmTriggered(app))
    }
}
