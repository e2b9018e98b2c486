/*
 * Tests the dark theme, the subscription and the ads across the settings screen, the favourites
 * list and the alarm screens. Billing reports whatever purchases sit in
 * BillingClient.ownedPurchases. subscribe adds one, and clearPurchases empties the shared list
 * after each test so no test starts subscribed. subscribeVia runs a caller's action that opens the
 * subscribe dialog, presses its subscribe button and returns that dialog, so each test can check
 * afterwards whether the dialog closed or another appeared. Timed checks step the main looper by
 * set durations to see when the theme choice is saved and which activities are recreated with
 * AppThemeDark.
 */
package br.com.rf.ndnp.settings

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.features.config.ConfigActivity
import br.com.rf.ndnp.favorites.latestDialog
import br.com.rf.ndnp.favorites.texts
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.PreferenceHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.jetbrains.anko.AnkoAsync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Dark theme, subscription and ads (jobs 14 dark theme, 16, 17). Billing answers unpaid unless a test owns a purchase. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    /**
     * One Application shared by the tests for preferences and system services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clearPurchases() = BillingClient.ownedPurchases.clear()

    /**
     * Adds an owned purchase, which billing then reports as a subscription.
     */
    private fun subscribe() = BillingClient.ownedPurchases.add(Purchase("pro_1y", true))

    /**
     * Runs everything queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Reads the item from the toolbar's menu, so the menu must already be built.
     */
    private fun menuItem(a: Activity, id: Int) = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    /** The Add button sits at the bottom end, above the banner or the screen's edge, below the toolbar. */
    private fun assertAddButtonAtTheBottom(a: Activity) {
        val fab = a.findViewById<View>(R.id.fab)
        val ad = a.findViewById<View>(R.id.adView)
        val edge = if (ad.visibility == View.VISIBLE) ad.top else (fab.parent as View).height
        assertEquals(edge, fab.bottom + (fab.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        assertTrue(fab.top >= a.findViewById<View>(R.id.toolbar).bottom)
    }

    /**
     * Returns the controller rather than the activity so tests can drive the lifecycle and see
     * recreated instances.
     */
    private fun openList() = Robolectric.buildActivity(FavoritesListActivity::class.java).setup().also { idle() }

    /** Shows the subscribe dialog from [open] and presses its subscribe button. */
    private fun subscribeVia(open: () -> Unit): AlertDialog {
        open()
        val dialog = latestDialog()
        dialog.findViewById<Button>(R.id.btn_subscribe)!!.performClick()
        idle()
        return dialog
    }

    @Test
    fun darkThemeIsSavedAfterASecondAndRecreatesSettingsThenTheList() {
        // Subscribes first, because the dark theme row is shown only to subscribers.
        subscribe()
        val list = openList()
        assertAddButtonAtTheBottom(list.get())
        assertTrue(list.get().findViewById<Toolbar>(R.id.toolbar).showOverflowMenu())
        list.get().onOptionsItemSelected(menuItem(list.get(), R.id.action_settings))
        // Taken as a started-for-result intent so the settings result can be fed back to the list
        // later.
        val toSettings = shadowOf(list.get()).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(ConfigActivity::class.java, toSettings.intent).setup()
        idle()
        val first = settings.get()
        assertTrue(shown(first, R.id.config_dark_theme))
        assertTrue(first.findViewById<TextView>(R.id.config_text_version).text.endsWith("Premium"))

        first.findViewById<View>(R.id.config_dark_theme).performClick()
        // At 500 ms the light theme is still stored; after another 600 ms the dark theme is
        // stored. So the save happens between 0.5 s and 1.1 s after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("theme_light", PreferenceHelper.ThemeSelected.getTheme(app))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("theme_dark", PreferenceHelper.ThemeSelected.getTheme(app))
        // Saving recreates settings as a new instance that uses the dark style with its switch
        // checked.
        assertNotSame(first, settings.get())
        assertEquals(R.style.AppThemeDark, settings.get().themeResId)
        assertTrue(settings.get().findViewById<SwitchCompat>(R.id.config_cb_dark_theme).isChecked)

        settings.get().finish()
        val before = list.get()
        // Sends the settings result code back to the list with the original request intent, and
        // the list must then recreate itself in the dark style.
        shadowOf(before).receiveResult(toSettings.intent, shadowOf(settings.get()).resultCode, null)
        idle()
        assertNotSame(before, list.get())
        assertEquals(R.style.AppThemeDark, list.get().themeResId)
    }

    @Test
    fun unpaidSubscriptionIsCancelledAndChangesNothing() {
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        idle()
        assertTrue(shown(settings, R.id.config_remove_ads))
        val dialog = subscribeVia { settings.findViewById<View>(R.id.config_remove_ads).performClick() }
        // An unpaid flow closes the subscribe dialog, and no newer dialog such as a thanks message
        // is left as the latest.
        assertFalse(dialog.isShowing)
        assertSame(dialog, latestDialog())
        assertTrue(shown(settings, R.id.config_remove_ads))
        // The dark theme row stays hidden while unsubscribed.
        assertFalse(shown(settings, R.id.config_dark_theme))

        val list = openList().get()
        val listDialog = subscribeVia { list.onOptionsItemSelected(menuItem(list, R.id.action_pro)) }
        assertFalse(listDialog.isShowing)
        assertSame(listDialog, latestDialog())
        assertTrue(shown(list, R.id.adView))
        assertTrue(menuItem(list, R.id.action_pro).isVisible)
        assertAddButtonAtTheBottom(list)
    }

    @Test
    fun completedPurchaseThanksAndUnlocksPremium() {
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        idle()
        // The purchase is added after the dialog opens and before subscribe is pressed, so the
        // flow finishes as paid.
        subscribeVia {
            settings.findViewById<View>(R.id.config_remove_ads).performClick()
            subscribe()
        }
        val thanks = latestDialog()
        assertTrue(thanks.isShowing)
        assertTrue(texts(thanks.window!!.decorView).contains(app.getString(R.string.subscribed_title)))
        assertFalse(shown(settings, R.id.config_remove_ads))
        assertTrue(shown(settings, R.id.config_dark_theme))
        assertTrue(settings.findViewById<TextView>(R.id.config_text_version).text.endsWith("Premium"))
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the thanks dialog and waiting a second stores the dark theme.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("theme_dark", PreferenceHelper.ThemeSelected.getTheme(app))
        settings.finish()

        // Resets billing and the theme so the list path starts unpaid and light.
        BillingClient.ownedPurchases.clear()
        PreferenceHelper.ThemeSelected.setTheme(app, "theme_light")
        val list = openList()
        subscribeVia {
            list.get().onOptionsItemSelected(menuItem(list.get(), R.id.action_pro))
            subscribe()
        }
        assertTrue(latestDialog().isShowing)
        assertFalse(shown(list.get(), R.id.adView))
        assertFalse(menuItem(list.get(), R.id.action_pro).isVisible)
        // On the list the dark theme is already stored before the thanks dialog is confirmed.
        // Confirming then recreates the list in the dark style.
        assertEquals("theme_dark", PreferenceHelper.ThemeSelected.getTheme(app))
        val before = list.get()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNotSame(before, list.get())
        assertEquals(R.style.AppThemeDark, list.get().themeResId)
    }

    @Test
    fun bannersAndTheInterstitialAfterAnAlarmShowOnlyForNonSubscribers() {
        // Granted and set once for both passes, so the alarm screens open under the same
        // conditions each time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        PreferenceHelper.AlarmVibrate.saveAlarmVibrateOnly(app, true)
        // The unpaid pass must run first. The second pass adds a purchase, and nothing clears it
        // until the test ends.
        for (subscriber in listOf(false, true)) {
            if (subscriber) subscribe()
            val listController = openList()
            val list = listController.get()
            // AlarmActiveActivity is started from the list, and the intent that was started is
            // used to build it.
            AlarmActiveActivity.startActivity(list, Favorite("Casa", 500, -23.5, -46.6))
            val active = Robolectric.buildActivity(AlarmActiveActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
            idle()
            assertEquals(!subscriber, shown(list, R.id.adView))
            assertEquals(!subscriber, shown(active, R.id.adView))
            // Here billing answers before the first frame makes the menu; back on the list it hides "pro".
            listController.pause().stop().restart().start().resume()
            idle()
            assertEquals(!subscriber, menuItem(list, R.id.action_pro).isVisible)

            val alarm = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
            idle()
            // Counts InterstitialAd log lines before the dismiss. Afterwards there is exactly one
            // more for a non-subscriber and none for a subscriber.
            val shows = ShadowLog.getLogsForTag("InterstitialAd").size
            alarm.findViewById<View>(R.id.alarm_dismiss).performClick()
            // Submits an empty task to Anko's executor and blocks until it has run before the
            // results are checked.
            AnkoAsync.executor.submit {}.get()
            assertTrue(alarm.isFinishing)
            assertEquals(if (subscriber) shows else shows + 1, ShadowLog.getLogsForTag("InterstitialAd").size)
        }
    }
}
