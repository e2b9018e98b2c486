/*
 * Builds and posts two notifications. One is an ongoing, low-priority notice of the distance left
 * to a Favorite, with a cancel action that opens FavoritesListActivity carrying the stop-alarm
 * extra. The other is a high-priority alarm whose full-screen intent opens AlarmActivity. Each
 * builder registers its own channel on Android O and later before returning the built
 * notification. Repeated sendNotification calls reuse one ID, so the shown notice is updated in
 * place, while cancelNotification clears every notification the app has posted.
 */
package br.com.rf.ndnp.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.features.splash.SplashActivity
import br.com.rf.ndnp.model.Favorite

object NotificationUtil {

    /**
     * Posting again with an ID already on screen replaces that notification, so the ongoing notice
     * and the alarm each keep a single slot.
     */
    const val mNotificationID = 101
    const val mAlarmNotificationID = 102

    fun sendNotification(context: Context, favorite: Favorite, currentDistance: String) {
        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification: Notification =
            getNotification(
                context,
                favorite,
                currentDistance
            )
        // Reusing mNotificationID means each distance update overwrites the previous text instead
        // of stacking new notifications.
        mNotificationManager.notify(mNotificationID, notification)
    }

    fun sendAlarmNotification(context: Context) {

        val notification = getFullScreenNotification(context)

        with(NotificationManagerCompat.from(context)) {
            // notificationId is a unique int for each notification that you must define
            notify(mAlarmNotificationID, notification)
        }
    }

    // Ongoing notification showing the distance left to the favorite
    fun getNotification(
        context: Context,
        favorite: Favorite,
        currentDistance: String
    ): Notification {

        val removeIntent = Intent(
            context,
            FavoritesListActivity::class.java
        )
        // Assigning flags replaces any earlier value; NEW_TASK is needed to start an activity from
        // a non-activity Context, and CLEAR_TOP is then added on top of it.
        removeIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        removeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        removeIntent.putExtra(
            Constants.Extra.EXTRA_STOP_ALARM,
            true
        )

        // Launches SplashActivity the way the launcher would, with MAIN action and LAUNCHER
        // category.
        val openApp = Intent(context, SplashActivity::class.java)
        openApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        openApp.action = Intent.ACTION_MAIN
        openApp.addCategory(Intent.CATEGORY_LAUNCHER)

        // The channel ID must match the one registered below, or the notification has no channel
        // on O and later. The message is formatted once for the collapsed text and again for the
        // expanded BigTextStyle, and Html.fromHtml renders any markup in notification_msg. Both
        // PendingIntents use request code 0 but target different activities, so they stay
        // distinct, and FLAG_UPDATE_CURRENT refreshes the stop-alarm extra.
        val notification = NotificationCompat.Builder(
            context,
            "br.com.rf.ndnpalarm_active"
        )
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(
                Html.fromHtml(
                    context.getString(
                        R.string.notification_msg,
                        favorite.label,
                        Utils.getDistance(favorite.distance),
                        currentDistance
                    )
                )
            )
            .setSmallIcon(R.drawable.ic_notifications)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    Html.fromHtml(
                        context.getString(
                            R.string.notification_msg,
                            favorite.label,
                            Utils.getDistance(favorite.distance),
                            currentDistance
                        )
                    )
                )
            )
            .setAutoCancel(false)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setColor(context.resources.getColor(R.color.colorPrimary))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    openApp,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .addAction(
                0,
                context.getString(R.string.notification_cancel),
                PendingIntent.getActivity(
                    context,
                    0,
                    removeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager



        // Channels exist only from API 26; calling createNotificationChannel with an existing ID
        // does not change its importance, so a change to IMPORTANCE_LOW here does not reach
        // installs that already created the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            val name: CharSequence =
                context.getString(R.string.notification_channel)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel =
                NotificationChannel(
                    "br.com.rf.ndnpalarm_active",
                    name,
                    importance
                )
            mChannel.enableVibration(false)
            mChannel.enableLights(true)
            mNotificationManager.createNotificationChannel(mChannel)
        }

        // The notification is built only after the channel is registered, so callers can post the
        // result right away.
        return notification.build()
    }

    /**
     * cancelAll removes both the ongoing distance notice and the alarm, not only mNotificationID.
     */
    fun cancelNotification(context: Context) {
        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        mNotificationManager.cancelAll()
    }

    private fun getFullScreenNotification(context: Context): Notification {

        PreferenceHelper.AlarmStream.getAlarmStream(
            context
        )

        // NEW_TASK lets AlarmActivity start from this non-activity Context when the full-screen
        // intent fires.
        val intent = Intent(context, AlarmActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val fullScreenPendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The vibration pattern means no delay, 2000 ms of vibration, then a 500 ms pause;
        // CATEGORY_ALARM with the full-screen intent lets the system show AlarmActivity directly.
        val notification = NotificationCompat.Builder(
            context,
            "br.com.rf.ndnpalarm_triggering"
        )
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.alarm_wake_msg))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setColor(context.resources.getColor(R.color.colorPrimary))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setVibrate(longArrayOf(0, 2000, 500))
            .setAutoCancel(true)
            .setOngoing(false)
            .setFullScreenIntent(fullScreenPendingIntent, true)

        val mNotificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "br.com.rf.ndnpalarm_triggering"
            // This uses the same visible name as the ongoing channel, so the two channels appear
            // under one label in system settings.
            val channelName = context.getString(R.string.notification_channel)
            // IMPORTANCE_HIGH is the channel level that permits heads-up display, matching the
            // PRIORITY_HIGH set on the builder for older versions.
            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel =
                NotificationChannel(
                    channelId,
                    channelName,
                    importance
                )
            mChannel.enableVibration(false)
            mChannel.enableLights(true)
            mChannel.vibrationPattern = longArrayOf(0, 2000, 500)
            mNotificationManager.createNotificationChannel(mChannel)
        }

        return notification.build()
    }
}
