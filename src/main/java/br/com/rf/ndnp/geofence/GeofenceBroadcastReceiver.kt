/*
 * Receives geofence events and opens the alarm screen once the favorite's circle is reached. It
 * then removes the geofence and records the alarm as active. GeofenceHelper registers this
 * receiver's PendingIntent.
 */
package br.com.rf.ndnp.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.util.PreferenceHelper
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import timber.log.Timber

class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("geofence broadcast")
        val geofenceEvent = GeofencingEvent.fromIntent(intent)
        // An error event (e.g. location turned off) means the place was not reached.
        if (geofenceEvent.hasError()) return
        // The transition is only logged; every other event opens the alarm.
        Timber.d("geofence broadcast transition: ${mapTransition(geofenceEvent.geofenceTransition)}")
        val alarmIntent = Intent(context, AlarmActivity::class.java)
        // A receiver has no task of its own, so the activity needs a new one.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(alarmIntent)

        // The geofence never expires, so it must be removed here or it would fire again on the
        // next entry.
        GeofenceHelper.clearGeofence(context)
        PreferenceHelper.AlarmActive.saveCloseAlarmActive(context,true)
    }

    /**
     * Readable name for the log; the result does not change the handling.
     */
    fun mapTransition(transition: Int): String {
        return when (transition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "ENTER"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "EXIT"
            else -> "UNKNOWN"
        }
    }
}
