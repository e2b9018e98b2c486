/*
 * Registers and removes the single geofence that wakes the user at a favorite, and cancels the
 * tracking notification each time. Both operations build the same broadcast PendingIntent to
 * GeofenceBroadcastReceiver, so a removal matches what was added. The add is chained after the
 * removal, and errors in either call are logged rather than thrown.
 */
package br.com.rf.ndnp.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.NotificationUtil
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import timber.log.Timber

object GeofenceHelper {
    /**
     * Also cancels the notification, so the alarm leaves no tracking notice behind.
     */
    fun clearGeofence(context: Context) {
        val locationProvider = ReactiveLocationProvider(context)
        NotificationUtil.cancelNotification(context)
        locationProvider.removeGeofences(createNotificationBroadcastPendingIntent(context))
                .subscribe(
                        { Timber.d("Geofences removed") },
                        { exception: Throwable -> Timber.e(exception, "Error removing geofences") }
                )
    }

    /**
     * Same component, request code 0 and FLAG_UPDATE_CURRENT each time. Every call therefore
     * yields an equal PendingIntent, which removeGeofences needs in order to find the registered
     * one.
     */
    private fun createNotificationBroadcastPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun addGeofence(context: Context, favorite: Favorite) {

        // Cancels the current notification before the new geofence is set; the old geofence is
        // removed below, before the add, so no late removal can take the new one.
        NotificationUtil.cancelNotification(context)

        val geofencingRequest = createGeofencingRequest(favorite)
        // A null request, after a parse error, means nothing is removed or added.
        geofencingRequest?.let {
            val pendingIntent = createNotificationBroadcastPendingIntent(context)
            val locationProvider = ReactiveLocationProvider(context)
            locationProvider.removeGeofences(pendingIntent)
                    .flatMap({
                        locationProvider.addGeofences(pendingIntent, geofencingRequest)
                    })
                    .subscribe(
                            { status: Status -> Timber.d("Geofence added, success: $status") },
                            { exception: Throwable ->
                                Timber.e(exception, "Error adding geofence.")
                                Crashlytics.logException(exception)
                            }
                    )
        }

    }

    /**
     * The circle is the favorite's point with a radius of distance in metres, and the label is its
     * id. Only entering fires, and the fence never expires. NumberFormatException returns null
     * instead of propagating.
     */
    private fun createGeofencingRequest(favorite: Favorite): GeofencingRequest? {
        return try {

            val geofence = Geofence.Builder()
                    .setRequestId(favorite.label)
                    .setCircularRegion(favorite.lat, favorite.lng, favorite.distance.toFloat())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER )
                    .build()

            val builder = GeofencingRequest.Builder()
            builder.addGeofence(geofence)
            builder.build()
        } catch (ex: NumberFormatException) {
            Timber.d("Error parsing input.")
            null
        }

    }
}
