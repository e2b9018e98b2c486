/*
 * Tests ConfigActivity, the newer settings screen, under Robolectric. Helpers open the screen and
 * run the main looper, click a view by id, read a switch's state, and pair a click with the intent
 * it started. MediaStoreProvider answers media queries with one internal alarm sound, which makes
 * the ringtone picker reachable once storage permission is granted. The tests check that saved
 * preferences are shown, that each row toggles and saves its switch, that the volume bar's range
 * follows the chosen stream, the permission paths for the alarm sound, the outgoing intents, and
 * the privacy-policy web view.
 */
package br.com.rf.ndnp.settings

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.config.ConfigActivity
import br.com.rf.ndnp.features.webview.WebViewActivity
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings screen: saved values, switches, volume, alarm sound, links out, privacy policy (jobs 14, 15). */
@RunWith(RobolectricTestRunner::class)
class ConfigActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The installed version name, used in the version label and the feedback subject.
     */
    private val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName

    /**
     * Runs everything queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets up a fresh ConfigActivity and runs work it posted while starting.
     */
    private fun open(): ConfigActivity = Robolectric.buildActivity(ConfigActivity::class.java).setup().get().also { idle() }

    /**
     * Clicks a dialog button and runs the work that click posts.
     */
    private fun press(dialog: AlertDialog, button: Int) = dialog.getButton(button).performClick().also { idle() }

    private fun click(a: ConfigActivity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Reads the checked state of the SwitchCompat with this id.
     */
    private fun checked(a: ConfigActivity, id: Int) = a.findViewById<SwitchCompat>(id).isChecked

    /**
     * Clicks the view and returns the next activity intent the screen started, which is null if
     * the click started none.
     */
    private fun started(a: ConfigActivity, id: Int): Intent = click(a, id).let { shadowOf(a).nextStartedActivity }

    /** The device's media store, as the system provides it: one internal alarm sound. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { if (uri.pathSegments[0] == "internal") addRow(arrayOf(7L, "Bell", "Bell", "bell")) }
        /**
         * No type, and writes change nothing; only query is exercised.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun showsSavedValuesAndSavesEachSwitchAndTheVolume() {
        // Stored before the screen opens, so the first assertions check only what the screen read
        // back.
        PreferenceHelper.AlarmName.saveAlarmName(app, "Bell")
        PreferenceHelper.AlarmVibrate.saveAlarmVibrate(app, true)
        PreferenceHelper.AlarmVolume.saveAlarmVolume(app, 2)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The seek bar's max is the stream's max volume minus 3. For example, a stream max of 7
        // gives a bar max of 4. The alarm-stream value applies while the stream switch is off, and
        // the music-stream value applies while it is on.
        val alarmMax = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 3
        val musicMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 3
        val a = open()
        val seekBar = a.findViewById<SeekBar>(R.id.config_seekbar_volume)
        val name = a.findViewById<TextView>(R.id.config_alarm_name)

        assertEquals("Bell", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)
        // Only vibrate and low battery start checked. Low battery is not saved in this test, so
        // its checked state comes from the screen's default.
        assertEquals(listOf(false, true, false, true), listOf(R.id.config_cb_alarm_stream, R.id.config_cb_vibrate,
            R.id.config_cb_vibrate_only, R.id.config_cb_low_battery).map { checked(a, it) })
        assertEquals(2, seekBar.progress)
        assertEquals(alarmMax, seekBar.max)
        // The version label here is formatted with an empty second argument.
        assertEquals(app.getString(R.string.config_text_version, version, ""), a.findViewById<TextView>(R.id.config_text_version).text.toString())

        // Clicking each row, not the switch itself, flips its switch and saves the new value.
        listOf(R.id.config_alarm_stream, R.id.config_vibrate, R.id.config_vibrate_only, R.id.config_low_battery).forEach { click(a, it) }
        // SeekBar clamps progress to its max, and the stream switch is now on, so the later read
        // of 9 also needs the music-stream bar to reach 9.
        seekBar.progress = 9
        assertTrue(PreferenceHelper.AlarmStream.getAlarmStream(app))
        assertFalse(PreferenceHelper.AlarmVibrate.getAlarmVibrate(app))
        assertTrue(PreferenceHelper.AlarmVibrate.getAlarmVibrateOnly(app))
        assertFalse(PreferenceHelper.AlarmLowBattery.getAlarmLowBattery(app))
        assertEquals(musicMax, seekBar.max)
        assertEquals(9, PreferenceHelper.AlarmVolume.getAlarmVolume(app))

        // Turning the stream switch back off puts the bar's range back to the alarm stream.
        click(a, R.id.config_alarm_stream)
        assertFalse(PreferenceHelper.AlarmStream.getAlarmStream(app))
        assertEquals(alarmMax, seekBar.max)
    }

    @Test
    fun alarmSoundAsksStoragePermissionThenPicksARingtone() {
        val a = open()
        // Without storage permission, the sound row asks for it. Robolectric reports the request
        // as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(a, R.id.config_alarm_sound).action)
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        // A denial leads to a dialog whose positive button opens this app's details page in system
        // settings.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        press(ShadowDialog.getLatestDialog() as AlertDialog, DialogInterface.BUTTON_POSITIVE)
        val toSettings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.action)
        assertEquals(Uri.parse("package:" + app.packageName), toSettings.data)

        // The provider is registered under the "media" authority and permission is granted before
        // the grant result is delivered, so the picker finds the internal sound.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the only row, then confirms with the positive button.
        picker.listView.performItemClick(null, 0, 0)
        press(picker, DialogInterface.BUTTON_POSITIVE)

        assertEquals("Bell", a.findViewById<TextView>(R.id.config_alarm_name).text.toString())
        assertEquals("Bell", PreferenceHelper.AlarmName.getAlarmName(app))
        // The saved URI is built from the internal volume and the row id 7.
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), PreferenceHelper.AlarmUri.getAlarmUri(app))
    }

    @Test
    fun rateShareFeedbackAndBatteryOptimisationSendTheirIntents() {
        val a = open()
        val rate = started(a, R.id.config_rate)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(Uri.parse(app.getString(R.string.url_google_play)), rate.data)

        // Share is wrapped in a chooser titled from resources. The real ACTION_SEND with subject
        // and text sits in its EXTRA_INTENT.
        val chooser = started(a, R.id.config_share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.share_msg_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(app.getString(R.string.share_msg_subject), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(app.getString(R.string.share_msg_text), share.getStringExtra(Intent.EXTRA_TEXT))

        val mail = started(a, R.id.config_feedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:" + app.getString(R.string.preference_email_contact)), mail.data)
        // Unlike the older settings, the subject here is formatted with the bare version name.
        assertEquals(app.getString(R.string.preference_email_subject, version), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // The row shows while the app is not exempt from battery optimisations.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.config_battery_optimization).visibility)
        val battery = started(a, R.id.config_battery_optimization)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals(Uri.parse("package:" + app.packageName), battery.data)

        // Once the app is exempt, a freshly opened screen hides the row.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertEquals(View.GONE, open().findViewById<View>(R.id.config_battery_optimization).visibility)
    }

    @Test
    fun privacyPolicyOpensTheWebViewOnThePolicyAddress() {
        val toPolicy = started(open(), R.id.config_privacy_policy)
        assertEquals(WebViewActivity::class.java.name, toPolicy.component!!.className)

        val policy = Robolectric.buildActivity(WebViewActivity::class.java, toPolicy).setup().get()
        // The WebView is taken as the first child of the content frame.
        val webView = policy.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(Constants.General.URL_PRIVACY_POLICY, shadowOf(webView).lastLoadedUrl)
    }
}
