/*
 * Adds geofences for two favorites and checks that only the later one keeps a proximity alert,
 * found through a PendingIntent lookup that returns null when none exists. An error event is sent
 * first to the broadcast receiver and then to the intent service, and neither may open anything.
 * The real alert is then fired, and the same event is replayed to the service, each path having to
 * open AlarmActivity, clear notifications and set the close-alarm flag.
 */
package br.com.rf.ndnp.alarm

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.geofence.GeofenceBroadcastReceiver
import br.com.rf.ndnp.geofence.GeofenceHelper
import br.com.rf.ndnp.geofence.GeofenceIntentService
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.NotificationUtil
import br.com.rf.ndnp.util.PreferenceHelper
import com.google.android.gms.location.GeofenceStatusCodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

/** Job 13: a geofence for a favorite, and its event through the receiver and through the service. */
@RunWith(RobolectricTestRunner::class)
class GeofenceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the notification manager, used to check that an event clears every notification.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val fav = Favorite("Home", 1000, -23.55, -46.63)

    /** The proximity alert the system keeps for the geofence of that label, if there is one. */
    private fun alert(label: String) = PendingIntent.getBroadcast(app, 0,
            Intent(ReactiveLocationProvider.ACTION_PROXIMITY_ALERT, Uri.fromParts("geofence", label, null))
                    .setPackage(app.packageName), PendingIntent.FLAG_NO_CREATE)

    /**
     * Shared by both paths so the receiver and the service are held to the same outcome.
     */
    private fun assertAlarmOpenedAndCleared() {
        assertEquals(AlarmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(PreferenceHelper.AlarmActive.getCloseAlarmActive(app))
    }

    @Test
    fun geofenceEventOpensAlarmAndClearsThroughReceiverOrService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        GeofenceHelper.addGeofence(app, Favorite("Work", 500, -23.6, -46.7))
        GeofenceHelper.addGeofence(app, fav)
        // Home was added after Work, and only Home's alert remains, so a new geofence replaces the
        // earlier one.
        assertNull(alert("Work"))
        assertNotNull(alert("Home"))
        // A tracking notification is posted so the event can be seen clearing it.
        NotificationUtil.sendNotification(app, fav, "3km")

        // An error event (location turned off) opens nothing and keeps the geofence, in both.
        val error = Intent(app, GeofenceBroadcastReceiver::class.java)
                .putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)
        // The receiver runs on the main looper, hence the idle; the service then gets the same
        // intent on its own looper.
        app.sendBroadcast(error)
        shadowOf(Looper.getMainLooper()).idle()
        startService(error)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNotNull(alert("Home"))

        // Firing the stored alert with KEY_PROXIMITY_ENTERING true acts as entering the area,
        // after which the alert itself is gone.
        alert("Home")!!.send(app, 0, Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true))
        shadowOf(Looper.getMainLooper()).idle()
        assertAlarmOpenedAndCleared()
        assertNull(alert("Home"))

        // The same event handed to the service.
        val event = shadowOf(app).broadcastIntents.last { it.component?.className == GeofenceBroadcastReceiver::class.java.name }
        // Flag and notification are reset so the service path starts from the same state as the
        // receiver path.
        PreferenceHelper.AlarmActive.saveCloseAlarmActive(app, false)
        NotificationUtil.sendNotification(app, fav, "3km")
        startService(event)
        assertAlarmOpenedAndCleared()
    }

    /**
     * After onStartCommand, idles every looper whose thread name contains GeofenceIntentService,
     * where an IntentService handles its intent off the main thread.
     */
    private fun startService(event: Intent) {
        Robolectric.buildService(GeofenceIntentService::class.java, event).create().startCommand(0, 1)
        ShadowLooper.getAllLoopers().filter { it.thread.name.contains("GeofenceIntentService") }
                .forEach { shadowOf(it).idle() }
    }
}
