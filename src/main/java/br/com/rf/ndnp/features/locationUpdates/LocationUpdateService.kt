/*
 * Tracks the device's position in a foreground service and raises an alarm once it comes within a
 * favorite's radius. startService passes the Favorite in an intent. onStartCommand reads it,
 * stores the target point, shows the ongoing notification, subscribes to location updates and
 * listens for low battery. Each fix is broadcast inside the app and shows the remaining distance
 * in the notification. Crossing the radius runs triggerAlarm, which stops the service, and
 * onDestroy then ends the stream and the receiver.
 */
package br.com.rf.ndnp.features.locationUpdates

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.alarm.AlarmActivity
import br.com.rf.ndnp.features.batteryCheck.BatteryLevelReceiver
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.NotificationUtil
import br.com.rf.ndnp.util.PreferenceHelper
import br.com.rf.ndnp.util.Utils
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.LocationRequest
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.toast
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import kotlin.math.roundToInt

class LocationUpdateService : Service() {
    private lateinit var mFavorite: Favorite
    /**
     * Target point. The provider name is only a label; the coordinates are copied from the
     * favorite before updates start.
     */
    private val mWakeLocation: Location = Location("wakeLocation")
    private lateinit var mContext: Context
    private var mSubscription: CompositeDisposable = CompositeDisposable()
    /**
     * Waveform timings in ms: no delay, 2000 on, 500 off. Repeat index 0 makes the pattern loop
     * until the vibrator is cancelled.
     */
    private val mPattern = longArrayOf(0, 2000, 500)
    private lateinit var mVibrator: Vibrator
    /**
     * Registered only when a valid favorite arrives and unregistered in onDestroy.
     */
    private val batteryLevelReceiver = BatteryLevelReceiver()

    companion object LocationUpdateServiceCompanion {
        fun startService(context: Context, favorite: Favorite) {
            val startIntent = Intent(context, LocationUpdateService::class.java)
            startIntent.putExtra(Constants.Extra.EXTRA_FAV, favorite)

            // On Android 8+ a background start must use startForegroundService, and the service
            // must then call startForeground shortly after, which onStartCommand does.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent)
            } else
                context.startService(startIntent)
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, LocationUpdateService::class.java))
        }
    }

    override fun onBind(intent: Intent): IBinder? = TODO("Return the communication channel to the service.")

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mContext = this@LocationUpdateService
        mVibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // START_STICKY lets the system restart the service with a null intent; that case takes the
        // error branch and stops.
        val favorite: Favorite? = intent?.let { it.getParcelableExtra<Parcelable>(Constants.Extra.EXTRA_FAV) as Favorite }
        if (favorite == null) {
            toast(R.string.alarm_active_fav_error)
            stopSelf()
        } else {
            this.mFavorite = favorite
            mWakeLocation.latitude = mFavorite.lat
            mWakeLocation.longitude = mFavorite.lng

            this.startForeground(NotificationUtil.mNotificationID, NotificationUtil.getNotification(this, mFavorite, "-"))
            startLocationUpdates()
            registerReceiver(batteryLevelReceiver, IntentFilter(Intent.ACTION_BATTERY_LOW))
        }

        return Service.START_STICKY
    }

    /**
     * Relies on mContext, which onStartCommand sets, so calling it earlier throws. Fixes come
     * about every 30 s, and never more often than every 15 s.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val locationRequest = LocationRequest
                .create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(15 * 1000)

        val provider = ReactiveLocationProvider(mContext)

        // The disposable is kept so onDestroy can end the stream.
        mSubscription.add(provider.getUpdatedLocation(locationRequest)
                .subscribe({ location -> notifyLocationChanged(location) }))
    }

    private fun notifyLocationChanged(location: Location) {

        // Local broadcast, so only receivers in this app see the fix.
        val intent = Intent(Constants.Action.ACTION_UPDATE_LOCATION)
        intent.putExtra(Constants.Extra.EXTRA_LOCATION, location)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        // Metres, rounded before the compare. With a radius of 150, a fix at 149.6 m rounds to 150
        // and does not trigger, while one at 149.4 m rounds to 149 and does.
        val distance = location.distanceTo(mWakeLocation).roundToInt()
        NotificationUtil.sendNotification(this, mFavorite, Utils.getDistance(distance))

        if (distance < mFavorite.distance)
            triggerAlarm()
    }

    private fun triggerAlarm() {
        // Android 10+ limits activity starts from the background, so a notification is posted
        // there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationUtil.sendAlarmNotification(this)
        } else {
            val alarmIntent = Intent(this, AlarmActivity::class.java)
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(alarmIntent)
        }

        // Either preference turns on the looping vibration.
        if (PreferenceHelper.AlarmVibrate.getAlarmVibrate(applicationContext) ||
                PreferenceHelper.AlarmVibrate.getAlarmVibrateOnly(applicationContext)){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createWaveform(mPattern, 0))
            } else {
                mVibrator.vibrate(mPattern, 0)
            }
        }

        PreferenceHelper.AlarmActive.saveCloseAlarmActive(this, true)
        // Leads to onDestroy, which clears the subscription, so each start raises the alarm at
        // most once.
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscription.clear()
        // unregisterReceiver throws when the receiver was never registered, as when no favorite
        // arrived.
        try {
            unregisterReceiver(batteryLevelReceiver)
        }catch (e: Exception){
            Crashlytics.log("error to unregister the receiver")
        }
        this.stopForeground(true)
    }
}
