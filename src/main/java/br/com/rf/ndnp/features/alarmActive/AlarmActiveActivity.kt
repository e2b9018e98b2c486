/*
 * Shows an active distance alarm. The screen takes a Favorite from its launch intent, draws its
 * point and wake-up radius on a map, and shows the live distance to that point as location
 * broadcasts arrive. Control passes to the presenter only after the map is ready: onMapReady calls
 * start, and showAlarm asks the presenter to start the location service. Separately, a
 * BillingClient checks subscription purchases to decide whether the banner ad is shown, and it
 * retries its connection a bounded number of times.
 */
package br.com.rf.ndnp.features.alarmActive

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.config.ConfigActivity
import br.com.rf.ndnp.features.locationUpdates.LocationUpdateService
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.AnalyticsHelper
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper
import br.com.rf.ndnp.util.ShareUtil
import br.com.rf.ndnp.util.Utils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_alarm_active.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

import timber.log.Timber

class AlarmActiveActivity : AppCompatActivity(), OnMapReadyCallback,
        AlarmActiveContract.View,
        BillingClientStateListener,
        PurchasesUpdatedListener {

    /**
     * Set once the first ad has loaded. In the branch where subscriptions are unsupported, the ad
     * is only made visible when this is true.
     */
    private var mAdLoaded: Boolean = false
    var mFavorite: Favorite? = null
    lateinit var mMap: GoogleMap
    lateinit var mMapView: View
    lateinit var mPresenter: AlarmActiveContract.Presenter
    /**
     * Counts billing connection attempts across the activity's lifetime. It is never reset, so
     * reconnects stop for good after six attempts.
     */
    private var mBillingAttempt = 0
    private lateinit var mBillingClient: BillingClient

    @Inject
    lateinit var mAnalyticsHelper: AnalyticsHelper

    /**
     * Registered in onStart and unregistered in onStop, so the distance label only updates while
     * the screen is visible. It depends on mFavorite being set and on the broadcast carrying a
     * location extra.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val location = intent?.getParcelableExtra<Location>(Constants.Extra.EXTRA_LOCATION)
            // The provider string is only a label; distanceTo reads just the latitude and
            // longitude set here.
            val wakeLocation = Location("wakeLocation").apply {
                latitude = mFavorite!!.lat
                longitude = mFavorite!!.lng
            }
            updateLocation(location!!, wakeLocation)
        }
    }

    fun Activity.getApp() = application as AppApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before setContentView so the layout inflates with it. Any
        // other stored value keeps the manifest theme.
        when (PreferenceHelper.ThemeSelected.getTheme(this)) {
            Constants.Theme.THEME_LIGHT -> setTheme(R.style.AppTheme)
            Constants.Theme.THEME_DARK -> setTheme(R.style.AppThemeDark)
        }
        setContentView(R.layout.activity_alarm_active)

        getApp().component.inject(this)

        mFavorite = intent.getParcelableExtra(Constants.Extra.EXTRA_FAV)
        // Without a favorite, the activity finishes before the presenter, ad, map and billing are
        // set up.
        if(mFavorite == null) {
            toast(R.string.alarm_active_fav_error)
            finish()
            return
        }

        // The constructed object is not kept here; mPresenter is only assigned through
        // setPresenter.
        AlarmActivePesenter(this, mFavorite!!)

        // onAdLoaded reruns checkSubscription, so ad visibility is decided again once an ad
        // exists.
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                mAdLoaded = true
                checkSubscription()
            }
        }

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)

        setSupportActionBar(toolbar)

        // The map arrives asynchronously, so mMap must not be touched until onMapReady has run.
        setupMap()

        // init billing
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build()
    }

    override fun setPresenter(presenter: AlarmActiveContract.Presenter) {
        mPresenter = presenter
    }

    override fun updateLocation(location: Location, wakeupLocation: Location) {
        // distanceTo returns metres as a Float, and Math.round makes it an Int. For example,
        // 1234.6 m is passed as 1235.
        alarm_active_current_distance.text = Utils.getDistance(Math.round(location.distanceTo(wakeupLocation)))
    }

    override fun showAlarm(favorite: Favorite) {
        // Clears any earlier marker and circle so repeated calls do not stack overlays.
        mMap.clear()
        val position = LatLng(favorite.lat, favorite.lng)
        mMap.addMarker(MarkerOptions()
                .position(position)
                .title(favorite.label))
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                position,
                14.5f))
        // The circle radius is in metres and uses the same favorite.distance that is shown in the
        // wake-at label.
        mMap.addCircle(CircleOptions()
                .center(position)
                .radius(favorite.distance.toDouble())
                .fillColor(resources.getColor(R.color.colorCircleFill))
                .strokeColor(resources.getColor(R.color.colorCircleStroke)))
        alarm_active_wake_at.text = Utils.getDistance(favorite.distance)
        mPresenter.startService()
    }

    override fun showCancelAlarmDialog() {
        alert(getString(R.string.alarm_active_dialog_confirm_msg), "") {
            positiveButton(R.string.label_yes) {
                mAnalyticsHelper.cancelAlarm()
                // The service is stopped before finishing, so cancelling ends location tracking
                // and does not just close the screen.
                LocationUpdateService.stopService(applicationContext)
                finish()
            }
            negativeButton(R.string.label_no) {}
        }.show()
    }

    fun setupMap() {
        val mapFragment =
                supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // This requires the R.id.map fragment in the layout to already have its view.
        mMapView = mapFragment.view!!
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        googleMap.uiSettings.isMyLocationButtonEnabled = false

        // Enabling the my-location layer requires location permission to be granted; without it,
        // the Maps API throws a SecurityException.
        mMap.isMyLocationEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = false

        // The dark theme gets the dark map style; every other theme gets the retro style.
        if (PreferenceHelper.ThemeSelected.getTheme(applicationContext) == Constants.Theme.THEME_DARK)
            mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            applicationContext,
                            R.raw.map_style_dark
                    ))
        else
            mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            applicationContext,
                            R.raw.map_style_retro
                    ))

        // The presenter starts only here because showAlarm draws on mMap, which exists only from
        // this point.
        mPresenter.start()
    }

    override fun showMenuSettings() {
        mAnalyticsHelper.configs()
        startActivity(Intent(this, ConfigActivity::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button shows the close icon set in onCreate, and it routes to the cancel
            // confirmation.
            android.R.id.home -> {
                mPresenter.clickCancelAlarm()
                true
            }
            R.id.action_settings -> {
                mPresenter.clickMenuSettings()
                true
            }
            R.id.action_share -> {
                mPresenter.share()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)

        // Items are hidden by position in menu_home, so reordering that menu changes which ones
        // disappear.
        menu.getItem(0).isVisible = false
        menu.getItem(2).isVisible = false
        return true
    }

    override fun share() {
        mAnalyticsHelper.shareMenu()
        ShareUtil.share(this)
    }

    private fun connectBillingService() {
        // The limit counts the first connection too, so at most six startConnection calls are
        // made.
        if (mBillingAttempt < 6) {
            mBillingAttempt++
            mBillingClient.startConnection(this)
        }
    }

    private fun checkSubscription() {

        // When the client is not ready, a connection is started, and onBillingSetupFinished calls
        // this method again.
        if (mBillingClient.isReady) {
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) == BillingClient.BillingResponse.OK) {
                val purchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS)

                // Only the first purchase is examined. The ad is hidden if that purchase is
                // auto-renewing and shown otherwise, even before an ad has loaded. A null list
                // leaves visibility unchanged.
                purchases.purchasesList?.let {

                    if (mAdLoaded && it.isNotEmpty()) {
                        val purchase = it[0]
                        Timber.d("here::: " + purchase.sku)
                    }

                    // check if user is a subscriber
                    adView.visibility = if (!it.isNullOrEmpty() && it[0].isAutoRenewing)
                        View.GONE
                    else
                        View.VISIBLE

                }
            } else {
                // When subscriptions are unsupported, the ad is shown only once it has loaded;
                // otherwise visibility is left as it is.
                if (mAdLoaded) {
                    adView.visibility = View.VISIBLE
                }
            }
        } else {
            connectBillingService()
        }
    }

    /**
     * Purchase updates are only logged and do not change ad visibility.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        Timber.d("billing: onPurchasesUpdated response: $responseCode")
    }

    /**
     * The check is rerun whatever responseCode is. If the client is still not ready, that rerun
     * uses up another connection attempt.
     */
    override fun onBillingSetupFinished(responseCode: Int) {
        Timber.d("billing: success to connect to billing service")
        checkSubscription()
    }

    /**
     * Reconnects through the same counter, so repeated disconnects also stop after six attempts in
     * total.
     */
    override fun onBillingServiceDisconnected() {
        Timber.e("something went wrong to connect to billing service")
        connectBillingService()
    }

    override fun startService(favorite: Favorite) {
        // Stopping first makes the service restart with this favorite rather than keep any earlier
        // one.
        LocationUpdateService.stopService(this)
        LocationUpdateService.startService(this, favorite)
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before finishing, so a single request closes the screen once and
        // does not affect later launches.
        if(PreferenceHelper.AlarmActive.getCloseAlarmActive(applicationContext)) {
            PreferenceHelper.AlarmActive.saveCloseAlarmActive(applicationContext, false)
            finish()
        }
        checkSubscription()
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, IntentFilter(Constants.Action.ACTION_UPDATE_LOCATION))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
    }

    override fun onBackPressed() {
        // Back moves the task behind others instead of destroying the activity, so the alarm
        // screen stays alive.
        moveTaskToBack(true)
    }

    companion object StartActivity {

        /**
         * Puts the favorite under the same EXTRA_FAV key that onCreate reads.
         */
        fun startActivity(context: Context, favorite: Favorite) {
            val intent = Intent(context, AlarmActiveActivity::class.java)
            intent.putExtra(Constants.Extra.EXTRA_FAV, favorite)
            context.startActivity(intent)
        }

    }
}
