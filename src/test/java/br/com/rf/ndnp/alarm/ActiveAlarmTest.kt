/*
 * Drives AlarmActiveActivity and LocationUpdateService together under Robolectric. Helpers open
 * the screen from the intent the app itself builds, start the service from the last intent the app
 * sent, and feed simulated GPS fixes to the shadowed LocationManager. Tests then read posted
 * notifications, the vibrator, the close-alarm preference and started or stopped components. Each
 * test shares one favorite and gets the location permission first, and each helper idles the main
 * looper so posted work runs before the asserts.
 */
package br.com.rf.ndnp.alarm

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.features.locationUpdates.LocationUpdateService
import br.com.rf.ndnp.features.splash.SplashActivity
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.PreferenceHelper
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 8, 9, 11 and 12: the active-alarm screen, the tracking service, low battery, notification actions. */
@RunWith(RobolectricTestRunner::class)
class ActiveAlarmTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A 1000 m radius; the fixes below are latitude offsets from this point, so their distance
     * follows from the offset alone.
     */
    private val fav = Favorite("Home", 1000, -23.55, -46.63)

    @Before
    fun grant() {
        // Runs before each test, so every test holds fine location from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Moves the main looper's clock by the given seconds and runs what falls due; with 0 it runs
     * only tasks already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Opens the active screen the way the list does and lets the map come up. */
    private fun openActive(): ActivityController<AlarmActiveActivity> {
        // A bare Activity is the caller, so the intent startActivity builds can be read back from
        // its shadow and replayed unchanged.
        val from = Robolectric.buildActivity(Activity::class.java).create().get()
        AlarmActiveActivity.startActivity(from, fav)
        val c = Robolectric.buildActivity(AlarmActiveActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        idle()
        return c
    }

    /** Starts the service with the intent the app sent last. */
    private fun startedService(): ServiceController<LocationUpdateService> {
        // Takes the next unread started-service intent; the assert fails the test if it targets
        // any other service.
        val intent = shadowOf(app).nextStartedService
        assertEquals(LocationUpdateService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, as a first start.
        return Robolectric.buildService(LocationUpdateService::class.java, intent).create().startCommand(0, 1)
    }

    /** A GPS fix this many degrees of latitude north of the favorite, at the current clock. */
    private fun fix(dLat: Double) {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply {
                    // One degree of latitude is about 111 km, so a dLat of 0.027 is about 3 km and
                    // 0.0036 about 400 m.
                    latitude = fav.lat + dLat
                    longitude = fav.lng
                    accuracy = 5f
                    // Both clocks are stamped at the test's current time, which idle(seconds)
                    // moves forward between fixes.
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
        idle()
    }

    /**
     * Returns null when nothing is posted under that id; the tests treat 101 as the tracking
     * notification with the distance text and 102 as the alarm with a full-screen intent.
     */
    private fun notification(id: Int) =
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(id)

    @Test
    fun activeScreenShowsFavoriteAndStartsTracking() {
        val activity = openActive().get()
        assertEquals(1, activity.mMap.markers.size)
        // The circle's radius equals the favorite's 1000 m, and the wake-at label renders 1000 m
        // as 1km.
        assertEquals(1000.0, activity.mMap.circles[0].radius, 0.0)
        assertEquals("1km", activity.findViewById<TextView>(R.id.alarm_active_wake_at).text.toString())
        val service = shadowOf(app).nextStartedService
        assertEquals(LocationUpdateService::class.java.name, service.component!!.className)
        // Favorite is a data class, so the unparcelled copy equals fav by value.
        assertEquals(fav, service.getParcelableExtra<Favorite>(""))
    }

    @Test
    fun activeScreenWithoutFavoriteToastsAndCloses() {
        // Built with no intent extra, so no favorite arrives; create alone is enough for the
        // screen to toast and finish.
        val activity = Robolectric.buildActivity(AlarmActiveActivity::class.java).create().get()
        assertEquals(app.getString(R.string.alarm_active_fav_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fixesUpdateDistanceThenCloseFixRaisesAlarm() {
        // Vibration is switched on so the alarm path can be seen starting the vibrator.
        PreferenceHelper.AlarmVibrate.saveAlarmVibrate(app, true)
        val controller = openActive()
        val service = startedService().get()

        // About 3 km away, outside the 1000 m radius, the service and screen both show 3km and no
        // alarm notification exists yet.
        fix(0.027)
        assertTrue(notification(101).extras.getCharSequence("android.text").toString().contains("3km"))
        assertEquals("3km", controller.get().findViewById<TextView>(R.id.alarm_active_current_distance).text.toString())
        assertNull(notification(102))

        // The clock moves 31 seconds before the next fix, which is stamped with that later time.
        idle(31)
        // About 400 m away, inside the radius: the alarm opens AlarmActivity full-screen,
        // vibrates, sets the close-alarm flag and the service stops itself.
        fix(0.0036)
        assertEquals(AlarmActivity::class.java.name,
                shadowOf(notification(102).fullScreenIntent).savedIntent.component!!.className)
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertTrue(PreferenceHelper.AlarmActive.getCloseAlarmActive(app))
        assertTrue(shadowOf(service).isStoppedBySelf)

        // Coming back to the screen after the alarm makes it finish and clears the close-alarm
        // flag.
        controller.pause().stop().restart()
        assertTrue(controller.get().isFinishing)
        assertFalse(PreferenceHelper.AlarmActive.getCloseAlarmActive(app))
    }

    @Test
    fun alarmAtTheEdgeAndWithoutVibrateSetting() {
        openActive()
        val service = startedService().get()
        // 1000 m is not inside a 1000 m favorite: strictly closer only (0.00903 deg is about 1000 m).
        fix(0.00903)
        assertNull(notification(102))
        idle(31)
        fix(0.0036)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // No vibrate preference was saved in this test, so the alarm fires without the vibrator.
        assertFalse(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
    }

    @Test
    fun closeIconAsksAndYesStopsServiceWhileBackOnlyMovesTaskBack() {
        val activity = openActive().get()
        // Discards the stop sent while opening the screen, so the next read sees only a stop
        // caused by the dialog.
        shadowOf(app).nextStoppedService // the stop before the start

        // Back moves the task behind others without finishing, so tracking goes on.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Showing the dialog stops nothing; the stop comes only from the positive button.
        assertNull(shadowOf(app).nextStoppedService)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LocationUpdateService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lowBatteryWhileTrackingOpensAlarmOnlyWhenSet() {
        // The service is started directly with no screen, so only its own receiver and alarm logic
        // are exercised.
        LocationUpdateService.startService(app, fav)
        val service = startedService()

        // With the low-battery setting off, the broadcast starts no activity and leaves the
        // close-alarm flag unset.
        PreferenceHelper.AlarmLowBattery.saveAlarmLowBattery(app, false)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(PreferenceHelper.AlarmActive.getCloseAlarmActive(app))

        PreferenceHelper.AlarmLowBattery.saveAlarmLowBattery(app, true)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        idle()
        val alarm = shadowOf(app).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, alarm.component!!.className)
        // This path sends reason 2; 0 would only be getIntExtra's default for a missing extra.
        assertEquals(2, alarm.getIntExtra("reason", 0))
        assertTrue(PreferenceHelper.AlarmActive.getCloseAlarmActive(app))

        // Once the service is gone, so is the receiver.
        service.destroy()
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun stickyRestartWithoutIntentStopsService() {
        // No intent and then a null onStartCommand, as a sticky restart delivers; the service
        // toasts, stops itself and never posts a foreground notification.
        val service = Robolectric.buildService(LocationUpdateService::class.java).create().get()
        service.onStartCommand(null, 0, 1)
        assertEquals(app.getString(R.string.alarm_active_fav_error), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun notificationCancelStopsServiceAndTapOpensApp() {
        LocationUpdateService.startService(app, fav)
        val notification = shadowOf(startedService().get()).lastForegroundNotification

        // The first action opens FavoritesListActivity, and creating that activity with the same
        // intent is what stops the service.
        notification.actions[0].actionIntent.send()
        val cancel = shadowOf(app).nextStartedActivity
        assertEquals(FavoritesListActivity::class.java.name, cancel.component!!.className)
        Robolectric.buildActivity(FavoritesListActivity::class.java, cancel).create()
        assertEquals(LocationUpdateService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // Tapping the notification body opens SplashActivity rather than the list.
        notification.contentIntent.send()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
