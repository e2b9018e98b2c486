/*
 * Settings screen that loads saved alarm preferences into its switches and seek bar and saves each
 * change through ConfigPresenter, which passes each click straight back to this activity's View
 * methods. Google Play Billing decides which premium rows show: checkSubscription and
 * subscriptionFlow connect on demand and store in mBillingAction which of the two to resume once
 * onBillingSetupFinished reports success. A dark-theme toggle is saved after a delay and the
 * activity recreated; the top-level themeChanged flag survives recreation and makes finish return
 * RESULT_OK so the calling screen can recreate too.
 */
package br.com.rf.ndnp.features.config

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.webview.WebViewActivity
import br.com.rf.ndnp.util.AnalyticsHelper
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper
import br.com.rf.ndnp.util.ShareUtil

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.crashlytics.android.Crashlytics
import com.kevalpatel.ringtonepicker.RingtonePickerDialog
import com.kevalpatel.ringtonepicker.RingtonePickerListener

import javax.inject.Inject

import org.jetbrains.anko.alert

import timber.log.Timber

/**
 * Names for the billing actions; checkSubscription and subscriptionFlow pass the literals 0 and 1,
 * which equal these.
 */
private const val CHECK_SUBSCRIPTION = 0
private const val SHOW_SUBSCRIPTION = 1

/**
 * Top-level so it outlives recreate(). Each dark-theme change flips it, and finish reads and
 * clears it; two toggles before leaving flip it back to false, so no RESULT_OK is sent.
 */
internal var themeChanged: Boolean = false

/**
 * Main config screen
 */
class ConfigActivity : AppCompatActivity(), ConfigContract.View, BillingClientStateListener,
        PurchasesUpdatedListener {

    //Analytics
    @Inject
    lateinit var mAnalyticsHelper: AnalyticsHelper
    //billing
    private lateinit var mBillingClient: BillingClient
    /**
     * Counts startConnection calls for this activity instance; once it reaches 6,
     * connectBillingService stops connecting, so a service that keeps disconnecting is retried at
     * most six times.
     */
    private var mBillingAttempt = 0 //max connection attemps in a session
    /**
     * 0 resumes checkSubscription and 1 resumes subscriptionFlow after a successful setup; -1
     * means nothing is pending, and onBillingSetupFinished ignores it.
     */
    private var mBillingAction = -1  //action to take after connect to billing service

    //Permission
    private var WRITE_EXTERNAL_REQUEST_CODE = 100

    /**
     * Assigned by the ConfigPresenter constructor through setPresenter; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: ConfigContract.Presenter

    /**
     * Reaches the injector through the application object; the cast throws if the application is
     * not an AppApplication.
     */
    val Activity.app: AppApplication
        get() = application as AppApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the inflated views take its attributes;
        // any other stored value keeps the manifest theme.
        when (PreferenceHelper.ThemeSelected.getTheme(this)) {
            Constants.Theme.THEME_DARK -> setTheme(R.style.AppThemeDark)
            Constants.Theme.THEME_LIGHT -> setTheme(R.style.AppTheme)
        }

        setContentView(R.layout.activity_config)
        // The order below matters: injection fills mAnalyticsHelper, ConfigPresenter sets
        // mPresenter, the seek bar max is set before setConfigs restores its progress because a
        // SeekBar clamps progress to its max, and setConfigs runs before loadListeners so
        // restoring saved values does not fire the listeners that save and log changes.
        setupToolbar()
        //Inject Analytics helper
        this.app
                .component
                .inject(this)

        //set the presenter
        ConfigPresenter(this)

        //Update the Alarm volume seekbar max
        updateMaxAlarmVolume()
        //Set current saved preferences
        setConfigs()
        //set todos os Listener
        loadListeners()

        //Billing
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .build()

        // check if app is in battery optimization
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isIgnoringBatteryOptimizations exists only from API 23, hence the version check;
            // below that the row keeps its layout visibility. The row is hidden once the app is
            // already exempt, so the exemption is offered only while it is missing.
            val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
            findViewById<LinearLayout>(R.id.config_battery_optimization).visibility =
                    if (powerManager.isIgnoringBatteryOptimizations("br.com.rf.ndnp")) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
        }
    }

    /**
     * define valores das configurações
     */
    private fun setConfigs() {
        //Toca som do Alarme
        if (!TextUtils.isEmpty(PreferenceHelper.AlarmName.getAlarmName(this))) {
            // The alarm name row stays hidden until a ringtone name has been saved;
            // TextUtils.isEmpty also treats null as empty.
            val soundAlarmName = findViewById<TextView>(R.id.config_alarm_name)
            soundAlarmName.text = PreferenceHelper.AlarmName.getAlarmName(this)
            soundAlarmName.visibility = View.VISIBLE
        }

        //Toca som do tipo Alarme
        val cbAlarmStream = findViewById<SwitchCompat>(R.id.config_cb_alarm_stream)
        cbAlarmStream.isChecked = PreferenceHelper.AlarmStream.getAlarmStream(this)
        //Vibrar alarme
        val cbVibrate = findViewById<SwitchCompat>(R.id.config_cb_vibrate)
        cbVibrate.isChecked = PreferenceHelper.AlarmVibrate.getAlarmVibrate(this)
        //Somente vibrar
        val cbVibrateOnly = findViewById<SwitchCompat>(R.id.config_cb_vibrate_only)
        cbVibrateOnly.isChecked = PreferenceHelper.AlarmVibrate.getAlarmVibrateOnly(this)
        //Somente avisar com bateria fraca
        val cbLowBattery = findViewById<SwitchCompat>(R.id.config_cb_low_battery)
        cbLowBattery.isChecked = PreferenceHelper.AlarmLowBattery.getAlarmLowBattery(this)
        //Volume do alarme
        val seekBar = findViewById<SeekBar>(R.id.config_seekbar_volume)
        seekBar.progress = PreferenceHelper.AlarmVolume.getAlarmVolume(this)
        // Dark theme
        findViewById<SwitchCompat>(R.id.config_cb_dark_theme).isChecked =
                PreferenceHelper.ThemeSelected.getTheme(this) == Constants.Theme.THEME_DARK
    }

    /**
     * Get the max volume number for Alarm
     */
    private fun updateMaxAlarmVolume() {
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The seek bar range follows the stream the alarm will play on, so changeAlarmStream calls
        // this again after saving the stream choice.
        val alarmMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)

        //Usa o volume máximo do canal Música caso o usuário solicite uso desse canal
        val maxvolume = if (PreferenceHelper.AlarmStream.getAlarmStream(applicationContext))
            // Example: a stream max of 15 gives a seek bar max of 12, so saved volumes range from
            // 0 to 12.
            audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) else alarmMaxVolume
        //O máximo do SeekBar é o volume máximo do canal menos 3
        findViewById<SeekBar>(R.id.config_seekbar_volume).max = maxvolume - 3
    }

    /**
     * Load the click listeners
     */
    private fun loadListeners() {

        //================================================================================
        // Clicks to view and its selfs
        //================================================================================
        //Som do Alarme
        findViewById<LinearLayout>(R.id.config_alarm_sound).setOnClickListener { mPresenter.changeAlarmSound() }
        //Toca com o Tipo de Alarme (S.O) selecionado
        findViewById<RelativeLayout>(R.id.config_alarm_stream).setOnClickListener {
            // Tapping the whole row toggles its switch through performClick, so the switch's
            // change listener below does the saving and logging; the rows that follow work the
            // same way.
            findViewById<SwitchCompat>(R.id.config_cb_alarm_stream).performClick()
        }
        //Vibrar
        findViewById<RelativeLayout>(R.id.config_vibrate).setOnClickListener {
            findViewById<SwitchCompat>(R.id.config_cb_vibrate).performClick()
        }
        //Somente vibrar
        findViewById<RelativeLayout>(R.id.config_vibrate_only).setOnClickListener {
            findViewById<SwitchCompat>(R.id.config_cb_vibrate_only).performClick()
        }
        //tocar somente em bateria fraca
        findViewById<RelativeLayout>(R.id.config_low_battery).setOnClickListener {
            findViewById<SwitchCompat>(R.id.config_cb_low_battery).performClick()
        }
        // Dark theme
        findViewById<RelativeLayout>(R.id.config_dark_theme).setOnClickListener {
            findViewById<SwitchCompat>(R.id.config_cb_dark_theme).performClick()
        }

        //================================================================================
        //Change listeners
        //================================================================================
        //tipo do alarme
        findViewById<SwitchCompat>(R.id.config_cb_alarm_stream).setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeAlarmStream(isChecked)
            // Each switch listener saves through the presenter and then logs to analytics; it
            // fires on user taps and on programmatic isChecked changes alike, such as
            // showThankAlert turning the dark theme on.
            mAnalyticsHelper.alarmChannel(isChecked)
        }
        //vibrar ao alarmar
        findViewById<SwitchCompat>(R.id.config_cb_vibrate).setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeVibrate(isChecked)
            mAnalyticsHelper.alarmVibrate(isChecked)
        }
        //somente vibrar ao alarmar
        findViewById<SwitchCompat>(R.id.config_cb_vibrate_only).setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeVibrateOnly(isChecked)
            mAnalyticsHelper.alarmVibrateOnly(isChecked)
        }
        //somente alarmar com bateria fraca
        findViewById<SwitchCompat>(R.id.config_cb_low_battery).setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeLowBattery(isChecked)
            mAnalyticsHelper.alarmLowBattery(isChecked)
        }
        // Dark theme
        findViewById<SwitchCompat>(R.id.config_cb_dark_theme).setOnCheckedChangeListener { _, isChecked ->
            mPresenter.changeDarkTheme(isChecked)
            mAnalyticsHelper.darkTheme(isChecked)
        }
        //volume do alarme
        findViewById<SeekBar>(R.id.config_seekbar_volume).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Called for every progress step, including programmatic ones, so each
                // intermediate value while dragging is saved and logged, not only the final one.
                mPresenter.changeAlarmVolume(progress)
                mAnalyticsHelper.alarmVolume(progress)
            }

            // Nothing to do at touch start or stop; saving already happens on each progress
            // change.
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        //================================================================================
        // Configurações
        //================================================================================
        //Rate
        findViewById<RelativeLayout>(R.id.config_rate).setOnClickListener { mPresenter.rateApp() }
        //Share
        findViewById<RelativeLayout>(R.id.config_share).setOnClickListener { mPresenter.share() }
        //Send Feedback
        findViewById<RelativeLayout>(R.id.config_feedback).setOnClickListener { mPresenter.sendFeedback() }
        //Remove Ads
        findViewById<RelativeLayout>(R.id.config_remove_ads).setOnClickListener { mPresenter.subscriptionClicked() }
        //Privacy Policy
        findViewById<RelativeLayout>(R.id.config_privacy_policy).setOnClickListener { mPresenter.privacyPolicy() }
        //set battery optimization
        findViewById<LinearLayout>(R.id.config_battery_optimization).setOnClickListener { mPresenter.batteryOptimizationClicked() }

        //set the version
        val textVersion = findViewById<TextView>(R.id.config_text_version)
        // The second format argument stays empty for regular users; handlePurchase and
        // checkSubscription fill it with "Premium".
        textVersion.text = getString(R.string.config_text_version, "2.6.3", "")
    }

    /**
     * ToolBox setup
     */
    private fun setupToolbar() {
        //ToolBar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow is handled in onSupportNavigateUp.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Set the presenter
     */
    override fun setPresenter(presenter: ConfigContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Request to Remove ad
     */
    override fun subscriptionClicked() {
        // Only shows the explanation dialog; billing starts when its subscribe button is pressed.
        mAnalyticsHelper.subscriptionClicked()
        showSubscribeAlert()
    }

    /**
     * Rate on the Google Play
     */
    override fun rateApp() {
        mAnalyticsHelper.rate()
        // ACTION_VIEW throws ActivityNotFoundException when no app can open the store URL; the
        // failure is only logged to Crashlytics.
        try {
            startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.url_google_play)))
            )
        } catch (e: Exception) {
            Crashlytics.log("error to open GooglePlay to rate")
        }
    }

    /**
     * Send to share
     */
    override fun share() {
        mAnalyticsHelper.share()
        ShareUtil.share(this)
    }

    /**
     * Send Feedback
     */
    override fun sendFeedback() {
        mAnalyticsHelper.feedBack()
        ShareUtil.sendEmail(this)
    }

    /**
     * Show option to choose the default sound when alarm is triggered
     */
    override fun showAlarmSoundOption() {
        // Logged on every attempt, even when the picker is not shown because permission is
        // missing.
        mAnalyticsHelper.alarmSound()
        // Start intent to choose the default sound for alarm
        if (checkPermission()) {
            // Reached only with storage permission granted; otherwise checkPermission has
            // requested it and onRequestPermissionsResult calls this method again after a grant.
            val builder = RingtonePickerDialog.Builder(this, supportFragmentManager)
                    .setTitle(R.string.config_alarm_sound)
                    .displayDefaultRingtone(false)
                    .displaySilentRingtone(false)
                    .setPositiveButtonText(R.string.label_ok)
                    .setCancelButtonText(R.string.label_cancel)
                    .setPlaySampleWhileSelection(true)
                    .setListener(object : RingtonePickerListener {
                        override fun OnRingtoneSelected(ringtoneName: String?, ringtoneUri: Uri?) {
                            // A null name means nothing usable was picked, so nothing is saved.
                            ringtoneName?.let {
                                Timber.d("ringtone name: $ringtoneName - uri: $ringtoneUri")
                                mPresenter.changeAlarmSound(ringtoneUri.toString(), ringtoneName)
                            }
                        }
                    })
            builder.addRingtoneType(3746)
            builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE)
            builder.addRingtoneType(RingtoneManager.TYPE_ALARM)
            builder.show()
        }
    }

    /**
     * Set the Alarm stream
     */
    override fun changeAlarmStream(changed: Boolean) {
        // Saved before updateMaxAlarmVolume, which reads this preference to choose the stream
        // whose max it uses.
        PreferenceHelper.AlarmStream.saveAlarmStream(this, changed)
        //Update the Alarm max volume if changed Stream
        updateMaxAlarmVolume()
    }

    /**
     * Set Alarm sound
     */
    override fun changeAlarmSound(uri: String, name: String) {
        //Save sound to preference
        PreferenceHelper.AlarmUri.saveAlarmUri(this, uri)
        // The uri and the display name are stored separately; the name fills the row label here
        // and again in setConfigs on the next visit.
        PreferenceHelper.AlarmName.saveAlarmName(this, name)
        //Set the title to view
        val alarmName = findViewById<TextView>(R.id.config_alarm_name)
        alarmName.text = name
        alarmName.visibility = View.VISIBLE
    }

    /**
     * Set Vibrate option
     */
    override fun changeVibrate(vibrate: Boolean) {
        PreferenceHelper.AlarmVibrate.saveAlarmVibrate(this, vibrate)
    }

    /**
     * Set Vibrate only option
     */
    override fun changeVibrateOnly(vibrate: Boolean) {
        PreferenceHelper.AlarmVibrate.saveAlarmVibrateOnly(this, vibrate)
    }

    /**
     * Set low battery option
     */
    override fun changeLowBattery(lowBattery: Boolean) {
        PreferenceHelper.AlarmLowBattery.saveAlarmLowBattery(this, lowBattery)
    }

    /**
     * Set dark theme option
     */
    override fun changeDarkTheme(enabled: Boolean) {
        // The save and recreate run 1000 ms later on the main looper; a second toggle within that
        // time queues a second save and recreate, and each run flips themeChanged once.
        Handler().postDelayed({
            PreferenceHelper.ThemeSelected.setTheme(
                    this, if (enabled) {
                Constants.Theme.THEME_DARK
            } else {
                Constants.Theme.THEME_LIGHT
            }
            )
            recreate()
            // Read by finish of whichever instance exits; an odd number of theme changes leaves it
            // true and the caller is told to recreate.
            themeChanged = !themeChanged
        }, 1000)
    }

    /**
     * Privacy Policy
     */
    override fun privacyPolicy() {
        //Open the web view
        startActivity(Intent(this, WebViewActivity::class.java))
    }

    /**
     * Set Alarm setVolume
     */
    override fun changeAlarmVolume(volume: Int) {
        PreferenceHelper.AlarmVolume.saveAlarmVolume(this, volume)
    }

    /**
     * Opens the system prompt asking to exempt this package from battery optimization; onCreate
     * hides the row that leads here once the exemption exists.
     */
    override fun batteryOptimization() {
        mAnalyticsHelper.batteryOptimization()
        val intent = Intent()
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:br.com.rf.ndnp")
        startActivity(intent)
    }

    /**
     * Volta para a Activity anterior
     */
    override fun onSupportNavigateUp(): Boolean {
        // onBackPressed finishes the activity, so finish reports any theme change to the caller.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * See what kind of permission needs here
     */
    private fun checkPermission(): Boolean {
        // Returns true only when the permission is already granted; otherwise it sends the request
        // and returns false, and the caller must wait for onRequestPermissionsResult.
        var result = false

        val PERMISSIONS_EXTERNAL = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        //GET the permissions
        val kindOfPermission = PERMISSIONS_EXTERNAL
        val permissionValue = ContextCompat.checkSelfPermission(this,
                kindOfPermission[0])

        //CHECK the permission value
        if (permissionValue == PackageManager.PERMISSION_GRANTED) {                       //Granted permission
            result = true
        } else {
            ActivityCompat.requestPermissions(this,   //Asking permission
                    PERMISSIONS_EXTERNAL,
                    WRITE_EXTERNAL_REQUEST_CODE)
        }

        return result
    }

    /**
     * Respond to result from android Activity
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == WRITE_EXTERNAL_REQUEST_CODE) {
            // A grant needs exactly one result, the storage permission, granted; an empty result
            // from a cancelled request fails the size check before grantResults is indexed.
            if (permissions.size == 1 && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //do the task
                showAlarmSoundOption()
            } else {
                //Get string
                val message = getString(R.string.config_dialog_msg)
                // On denial the dialog offers the app details settings screen, where the
                // permission can be granted by hand.
                alert(message, "") {
                    positiveButton(android.R.string.yes) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.parse("package:$packageName")
                        intent.data = uri
                        startActivity(intent)
                    }
                    negativeButton(android.R.string.no) {}
                }.show()
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Attempt to start a purchase flow
     */
    private fun subscriptionFlow() {
        // Without a connection, connectBillingService(1) connects and onBillingSetupFinished calls
        // this method again; when subscriptions are not supported nothing happens.
        if (mBillingClient.isReady) {
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    == BillingClient.BillingResponse.OK) {
                //Specify a list the product IDs
                val skuList = ArrayList<String>()
                // A single subscription SKU, pro_1y, is queried.
                skuList.add("pro_1y")

                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                mBillingClient.querySkuDetailsAsync(params.build()
                ) { responseCode, skuDetailsList ->
                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                        for (skuDetails in skuDetailsList) {
                            Timber.d("billing: ${skuDetailsList[0].description} price: ${skuDetailsList[0].price}")
                            val flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build()
                            // The outcome of the purchase screen arrives in onPurchasesUpdated.
                            mBillingClient.launchBillingFlow(this, flowParams)
                        }
                    }
                }
            }
        } else {
            connectBillingService(1)
        }
    }

    /**
     * Process the purchase flow to give the subscription if puchase was realized
     */
    private fun handlePurchase(purchase: Purchase) {
        // Only an auto-renewing purchase unlocks premium here: the remove-ads row hides, the dark
        // theme row shows and the version text gains "Premium".
        if (purchase.isAutoRenewing) {
            mAnalyticsHelper.subscriptionSuccess()
            findViewById<RelativeLayout>(R.id.config_remove_ads).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.config_dark_theme).visibility = View.VISIBLE
            findViewById<TextView>(R.id.config_text_version).text =
                    getString(R.string.config_text_version, "2.6.3", "Premium")
            showThankAlert()
        }
    }

    /**
     * Show a thank alert to user for purchase
     */
    private fun showThankAlert() {
        // Pressing OK turns the dark theme switch on, which fires its listener, so the theme is
        // saved and the screen recreated after the one-second delay.
        AlertDialog.Builder(this)
                .setView(R.layout.dialog_subscribed)
                .setPositiveButton(R.string.label_ok)
                { _, _ ->
                    findViewById<SwitchCompat>(R.id.config_cb_dark_theme).isChecked = true
                }
                .show()
    }

    /**
     * show the subscribe detail text for user
     */
    private fun showSubscribeAlert() {
        val dialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_subscribe)
                .create()
        // The dialog's views exist only after show() builds its content, so the button is looked
        // up afterwards; a layout without btn_subscribe throws NullPointerException.
        dialog.show()
        dialog.findViewById<Button>(R.id.btn_subscribe)?.setOnClickListener {
            subscriptionFlow()
            dialog.dismiss()
        } ?: throw NullPointerException()
    }

    /**
     * //Connect to the Google Play
     */
    private fun connectBillingService(billingAction: Int) {
        // The pending action is recorded even when the attempt limit blocks a new connection.
        mBillingAction = billingAction
        // Example: after six calls mBillingAttempt is 6 and later calls only update
        // mBillingAction.
        if (mBillingAttempt < 6) {
            mBillingAttempt++
            mBillingClient.startConnection(this)
        }
    }

    /**
     * To check if the user has free subscription for remove ads
     * Treating purchases offline:
     * queryPurchases() returns the current state of all purchases
     * being managed by Google Play.
     * This includes purchases that were recently purchased in-app, as well as purchases made on other devices.
     * Query the current purchases as soon as your app starts.
     */
    private fun checkSubscription() {
        // Runs synchronously when connected; otherwise it connects with action 0 and runs again
        // from onBillingSetupFinished.
        if (mBillingClient.isReady) {
            //Before making the purchase, check if the user already owns a subscription
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    == BillingClient.BillingResponse.OK) {

                val purchasesResult: Purchase.PurchasesResult = mBillingClient
                        .queryPurchases(BillingClient.SkuType.SUBS)
                val purchases = purchasesResult.purchasesList
                if (purchases != null) {
                    // Only the first returned purchase is inspected: auto-renewing means premium;
                    // otherwise remove-ads shows and the dark theme row hides. A null list changes
                    // nothing and leaves the layout's own visibility.
                    if (purchases.isNotEmpty() && purchases[0].isAutoRenewing) {
                        findViewById<TextView>(R.id.config_text_version).text =
                                getString(R.string.config_text_version, "2.6.3", "Premium")
                        findViewById<RelativeLayout>(R.id.config_dark_theme).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.config_remove_ads).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.config_dark_theme).visibility = View.GONE
                    }
                }
            }
        } else {
            connectBillingService(0)
        }
    }

    /**
     * On Purchase Updated
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Timber.d("billing: onPurchasesUpdated response: $responseCode")
        // An OK result with purchases hands each to handlePurchase; user cancellation and every
        // other code are logged the same way, as subscriptionCanceled.
        when {
            responseCode == BillingClient.BillingResponse.OK && purchases != null -> {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
            responseCode == BillingClient.BillingResponse.USER_CANCELED -> {
                Timber.d("billing: user cancelled")
                mAnalyticsHelper.subscriptionCanceled()
            }
            else -> {
                mAnalyticsHelper.subscriptionCanceled()
            }
        }
    }

    /**
     * Called to notify that setup is complete
     */
    override fun onBillingSetupFinished(responseCode: Int) {
        // Only a successful setup resumes mBillingAction; a failed setup does nothing further
        // here, and only a disconnect starts another attempt.
        if (responseCode == BillingClient.BillingResponse.OK) {
            Timber.d("billing: success to connect to billing service")
            when (mBillingAction) {
                0 -> { // value to check to subscription information
                    checkSubscription()
                }
                1 -> { // value to start the subscription flow
                    subscriptionFlow()
                }
            }
        }
    }

    /**
     *  Called to notify that this client got disconnected ()
     */
    override fun onBillingServiceDisconnected() {
        Timber.e("something went wrong to connect to billing service")
        // Reconnects with the same pending action, within the six-attempt limit.
        connectBillingService(mBillingAction)
    }

    /**
     * onStart called
     */
    override fun onStart() {
        super.onStart()
        // Checked on each start, so the premium rows are refreshed after returning from another
        // screen.
        checkSubscription()
    }

    override fun finish() {
        // RESULT_OK tells FavoritesListActivity, which opened this screen with FROM_CONFIG, to
        // recreate with the new theme; the flag is cleared so the next visit starts fresh.
        if (themeChanged) {
            themeChanged = false
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }
}
