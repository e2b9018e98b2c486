/*
 * Full-screen alarm screen shown when an alarm fires. It wakes and unlocks the display, then plays
 * a looping sound and/or vibration on a background thread, and tears all of this down when
 * dismissed. The activity is paired with AlarmPresenter, whose constructor registers itself
 * through setPresenter. The dismiss button, Back, Up and the volume keys all go through the
 * presenter back to dismissAlarm. The stream, original volume and player set up in startAlarm are
 * shared with dismissAlarm, which restores the volume and releases the player. A billing
 * connection decides whether an interstitial ad is shown on dismissal.
 */
package br.com.rf.ndnp.features.alarm

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.locationUpdates.LocationUpdateService
import br.com.rf.ndnp.util.AnalyticsHelper
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.NotificationUtil
import br.com.rf.ndnp.util.PreferenceHelper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import javax.inject.Inject

import org.jetbrains.anko.doAsync

import timber.log.Timber

class AlarmActivity : AppCompatActivity(), AlarmContract.View, BillingClientStateListener,
                      PurchasesUpdatedListener {

    @Inject
    lateinit var mAnalyticsHelper: AnalyticsHelper
    private lateinit var mPresenter: AlarmContract.Presenter
    private lateinit var mAudioManager: AudioManager
    private lateinit var mMediaPlayer: MediaPlayer
    private lateinit var mVibrator: Vibrator
    /**
     * Stream the alarm plays on and that stream's volume before the alarm; startAlarm fills both
     * and dismissAlarm restores the volume from them.
     */
    private var mDefaultStream = AudioManager.STREAM_ALARM
    private var mDefaultVolume = 0
    /**
     * Vibration waveform of 0 ms wait, 2000 ms on and 500 ms off; vibrate() repeats it from index
     * 0 until it is cancelled.
     */
    private val mPattern = longArrayOf(0, 2000, 500)
    private var mReason = Constants.AlarmReason.REASON_ARRIVED
    private lateinit var mInterstitialAd: InterstitialAd
    private val mAudioListener = AudioManager.OnAudioFocusChangeListener { }
    private var isPro: Boolean = false
    /**
     * Counts billing connection attempts; connectBillingService stops retrying after six.
     */
    private var mBillingAttempt = 0

    private lateinit var mBillingClient: BillingClient

    private val Activity.app: AppApplication get() = application as AppApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this@AlarmActivity

        // The theme must be set before setContentView; any value other than light or dark leaves
        // the default theme in place.
        val theme = PreferenceHelper.ThemeSelected.getTheme(context)
        when (theme) {
            Constants.Theme.THEME_LIGHT -> setTheme(R.style.AppTheme)
            Constants.Theme.THEME_DARK -> setTheme(R.style.AppThemeDark)
        }

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From API 27 the activity itself asks to show over the lock screen and turn the screen
        // on; older versions use the equivalent window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        NotificationUtil.cancelNotification(context)

        setContentView(R.layout.activity_alarm)

        setupToolbar()

        LocationUpdateService.stopService(context)

        // An intent without a reason is treated as an arrival alarm.
        mReason = intent.getIntExtra(Constants.AlarmReason.REASON_KEY, Constants.AlarmReason.REASON_ARRIVED)
        mAudioManager =  getSystemService(Context.AUDIO_SERVICE) as AudioManager

        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = getString(R.string.intestitial_ad_unit_id)
        mInterstitialAd.loadAd(
            AdRequest.Builder()
            .build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {

            }
        }

        // Injection must come before the analytics call below, which uses the injected helper.
        this.app.component.inject(this@AlarmActivity)

        mAnalyticsHelper.alarmTriggered(mReason)

        mVibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // The listener reads mPresenter only when clicked, so it can be attached before the
        // presenter exists.
        findViewById<Button>(R.id.alarm_dismiss)
            .setOnClickListener { mPresenter.clickDismissAlarm() }

        // The constructor calls setPresenter, which assigns mPresenter; start() below would fail
        // without this step. mAudioManager and mVibrator are already set at this point because
        // startAlarm uses them.
        AlarmPresenter(this@AlarmActivity)

        mPresenter.start()
        mPresenter.showReason(mReason)

        // Created here so that onStart, which runs after onCreate, can check the subscription.
        mBillingClient = BillingClient.newBuilder(context)
            .setListener(this).build()
        PreferenceHelper.AlarmTriggered.addAlarmTriggered(context)
    }

    override fun setPresenter(presenter: AlarmContract.Presenter) {
        mPresenter = presenter
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Back does not simply close the screen; it goes through the presenter so that sound and
     * vibration are stopped before finishing. Up reaches this path as well.
     */
    override fun onBackPressed() {
        mPresenter.clickDismissAlarm()
    }

    override fun dismissAlarm() {

        mAnalyticsHelper.dismissAlarm()

        // The player is only touched when the alarm is not vibrate-only, matching startAlarm,
        // which creates it only in that case. The volume is set back to the value saved for the
        // stream that was used.
        doAsync {
            mVibrator.cancel()
            if (!PreferenceHelper.AlarmVibrate.getAlarmVibrateOnly(applicationContext)) {
                mAudioManager.setStreamVolume(
                    mDefaultStream,
                    mDefaultVolume,
                    AudioManager.FLAG_PLAY_SOUND)
                mAudioManager.abandonAudioFocus(mAudioListener)
                mMediaPlayer.stop()
                mMediaPlayer.release()
            }
        }

        // The ad is shown only once it has loaded and no auto-renewing subscription was found;
        // finish() runs either way.
        if (mInterstitialAd.isLoaded && !isPro) {
            mInterstitialAd.show()
        } else {
            Timber.d("The interstitial wasn't loaded yet or it's premium member.")
        }

        finish()
    }

    override fun showReason() {
        val reason: TextView = findViewById(R.id.text_reason)
        reason.visibility = View.VISIBLE
    }

    /**
     * Either volume key dismisses the alarm, and the event is consumed, so the press does not
     * change the volume.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mPresenter.clickDismissAlarm()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    @SuppressLint("MissingPermission")
    override fun startAlarm() {
        doAsync {
            if (PreferenceHelper.AlarmVibrate.getAlarmVibrateOnly(applicationContext)) {
                vibrate()
            } else {
                // The target volume is the stored preference plus 3; for example, a preference of
                // 4 sets the stream to 7.
                val volume = PreferenceHelper.AlarmVolume.getAlarmVolume(applicationContext) + 3
                // The original alarm-stream volume is saved first. If the music-stream preference
                // is on, both the stream and the saved volume switch to music.
                mDefaultVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM)

                if (PreferenceHelper.AlarmStream.getAlarmStream(applicationContext)) {
                    mDefaultStream = AudioManager.STREAM_MUSIC
                    mDefaultVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                }

                mAudioManager.setStreamVolume(
                    mDefaultStream,
                    volume,
                    AudioManager.FLAG_PLAY_SOUND
                )

                // Transient focus is requested on the same stream the player uses; the empty
                // listener ignores any later focus changes.
                mAudioManager.requestAudioFocus(
                    mAudioListener,
                    mDefaultStream,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )

                mMediaPlayer = MediaPlayer()
                mMediaPlayer.isLooping = true
                mMediaPlayer.setAudioStreamType(mDefaultStream)
                mMediaPlayer.setDataSource(
                    applicationContext,
                    PreferenceHelper.AlarmUri.getAlarmUri(applicationContext)
                )
                // prepare() is synchronous and runs on the doAsync thread rather than the main
                // thread.
                mMediaPlayer.prepare()
                mMediaPlayer.start()

                // While sound is playing, vibration is added only if that separate preference is
                // on.
                if (PreferenceHelper.AlarmVibrate.getAlarmVibrate(applicationContext)) {
                    vibrate()
                }
            }
        }
    }

    private fun vibrate() {
        // API 26 and above take a VibrationEffect; in both branches, repeat index 0 loops the
        // pattern until cancel().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createWaveform(mPattern, 0))
        } else {
            @Suppress("DEPRECATION")
            mVibrator.vibrate(mPattern, 0)
        }
    }

    private fun connectBillingService() {
        if (mBillingAttempt < 6) {
            mBillingAttempt++
            mBillingClient.startConnection(this)
        }
    }

    /**
     * isPro becomes true only when billing is ready, subscriptions are supported and the first
     * returned subscription is auto-renewing; otherwise it keeps its value. When billing is not
     * ready, a connection is started, and its onBillingSetupFinished calls back here.
     */
    private fun checkSubscription() {
        if (mBillingClient.isReady) {
            val responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (responseCode == BillingClient.BillingResponse.OK) {
                val result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS)

                val purchaseList = result.purchasesList

                if (purchaseList != null && purchaseList.isNotEmpty()) {
                    val purchase = purchaseList[0]
                    if (purchase.isAutoRenewing)
                        isPro = true
                }
            }
        } else {
            connectBillingService()
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Timber.d("billing: onPurchasesUpdated response: $responseCode")
    }

    override fun onBillingSetupFinished(responseCode: Int) {
        Timber.d("billing: success to connect to billing service")
        checkSubscription()
    }

    /**
     * A lost connection is retried, and the retry counts against the same six-attempt limit.
     */
    override fun onBillingServiceDisconnected() {
        Timber.e("something went wrong to connect to billing service")
        connectBillingService()
    }

    override fun onStart() {
        super.onStart()
        checkSubscription()
    }
}
