/*
 * Handles the same geofence events as GeofenceBroadcastReceiver, but on the IntentService worker
 * thread. An event without an error opens the alarm screen. It then clears the geofence and
 * records the alarm as active.
 */
package br.com.rf.ndnp.geofence

import android.app.IntentService
import android.content.Intent
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.util.PreferenceHelper
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import timber.log.Timber

class GeofenceIntentService : IntentService("GeofenceIntentService") {

    val TAG = GeofenceIntentService::class.java.simpleName

    override fun onHandleIntent(intent: Intent?) {
        val geofenceEvent = GeofencingEvent.fromIntent(intent)
        // An error event (e.g. location turned off) means the place was not reached.
        if (geofenceEvent.hasError()) return
        // The transition is only logged; any other event opens the alarm.
        Timber.d("geofence broadcast transition: ${mapTransition(geofenceEvent.geofenceTransition)}")
        // applicationContext has no task, so FLAG_ACTIVITY_NEW_TASK is required.
        val alarmIntent = Intent(applicationContext, AlarmActivity::class.java)
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(alarmIntent)

        // Removes the non-expiring fence and the notification, so the alarm fires once.
        GeofenceHelper.clearGeofence(this)
        PreferenceHelper.AlarmActive.saveCloseAlarmActive(this,true)
    }

    /**
     * Name used only in the log line above.
     */
    fun mapTransition(transition: Int): String {
        return when (transition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "ENTER"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "EXIT"
            else -> "UNKNOWN"
        }
    }
}
