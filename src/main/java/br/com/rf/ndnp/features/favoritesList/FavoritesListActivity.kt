/*
 * Home screen that lists saved favorites through FavoritesAdapter and FavoritesPresenter, with
 * dialogs to start, edit and delete an alarm. Location permission gates adding and starting: when
 * it is missing the request is sent and onRequestPermissionsResult resumes the pending action,
 * using mTempFavorite for a start. The banner ad and pro menu item show only without an
 * auto-renewing subscription, checked through Google Play Billing once the ad loads and on each
 * start, with at most six connection attempts per visit. Returning from ConfigActivity with
 * RESULT_OK recreates the screen to apply a theme change.
 */
package br.com.rf.ndnp.features.favoritesList

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.R
import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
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
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_favorite_list.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

import timber.log.Timber

/**
 * Names for the billing actions; the code passes the literals 0 and 1, which equal these.
 */
private const val CHECK_SUBSCRIPTION = 0
private const val SHOW_SUBSCRIPTION = 1

class FavoritesListActivity : AppCompatActivity(), FavoritesContract.View,
	BillingClientStateListener, PurchasesUpdatedListener {
	
	/**
	 * Separate codes let onRequestPermissionsResult tell which action to resume after a grant.
	 */
	private var MY_LOCATION_ADD_FAVORITE_REQUEST_CODE = 100
	private var MY_LOCATION_START_REQUEST_CODE = 101
	
	/**
	 * One manager reused by every showList call; onStop reads the scroll position from it.
	 */
	private val mLayoutManager = LinearLayoutManager(this)
	lateinit var mPresenter: FavoritesContract.Presenter
	/**
	 * The favorite whose start waited for permission; reading it before such a wait throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var mTempFavorite: Favorite
	private lateinit var mBillingClient: BillingClient
	/**
	 * The first fully visible row, saved in onStop and scrolled to on the next showList.
	 */
	private var mLastPos = 0
	/**
	 * Last logged list size, so analytics hears of a new size only when the count changes.
	 */
	private var mFavSize = 0
	/**
	 * checkSubscription makes the ad view visible only once this is true.
	 */
	private var mAdLoaded = false
	/**
	 * Null until onCreateOptionsMenu runs, so the ?. calls below skip the menu item if billing
	 * answers first.
	 */
	private var mMenuPro: MenuItem? = null
	/**
	 * 0 resumes checkSubscription and 1 resumes subscriptionFlow after setup succeeds; attempts
	 * reset in onStop, so each visit gets six tries.
	 */
	private var mBillingAction = -1
	private var mBillingAttempt = 0
	
	@Inject
	lateinit var mAnalyticsHelper: AnalyticsHelper
	
	@Inject
	lateinit var mIFavoritesDataSource: IFavoritesDataSource
	
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The theme must be set before setContentView so the inflated views take its attributes.
		when (PreferenceHelper.ThemeSelected.getTheme(this)) {
			Constants.Theme.THEME_LIGHT -> setTheme(R.style.AppTheme)
			Constants.Theme.THEME_DARK -> setTheme(R.style.AppThemeDark)
		}
		
		setContentView(R.layout.activity_favorite_list)
		setSupportActionBar(toolbar)
		
		// Injection must come before the stop-alarm branch and the presenter, since both use
		// injected fields.
		app.component.inject(this)
		
		// Opened with EXTRA_STOP_ALARM, the screen logs the cancellation and stops the location
		// service first.
		if (intent.getBooleanExtra(Constants.Extra.EXTRA_STOP_ALARM, false)) {
			mAnalyticsHelper.cancelAlarm()
			LocationUpdateService.stopService(this)
		}
		
		// The presenter registers itself through setPresenter, so mPresenter is set from here on.
		FavoritesPresenter(
			this,
			mIFavoritesDataSource
		)
		
		fab.setOnClickListener {
			mPresenter.clickAddFavorite()
		}
		adView.loadAd(AdRequest.Builder().build())
		adView.adListener = object : AdListener() {
			override fun onAdLoaded() {
				super.onAdLoaded()
				// The ad counts as ready only now; the subscription check repeats so the ad view
				// can become visible for users without a subscription.
				mAdLoaded = true
				checkSubscription()
			}
		}
		
		list_fav_btn_add_fav.setOnClickListener {
			mPresenter.clickAddFavorite()
		}
		mBillingClient =
			BillingClient.newBuilder(this).setListener(this).build()
		
		update_banner.setOnClickListener { mPresenter.clickUpdate() }
		checkAppUpdate()
	}
	
	private fun getLocationPermission(): String {
		return Manifest.permission.ACCESS_FINE_LOCATION
	}
	
	
	/*
		Check if app need an update - Remote Config
	 */
	private fun checkAppUpdate() {
		// Runs 3 s after onCreate. Passing the activity to addOnCompleteListener scopes the
		// listener, so it is dropped if the activity stops first. current_version is read whether
		// or not the fetch succeeded, falling back to earlier activated or default values; above
		// 39 the banner appears, so 40 shows it and 39 does not.
		Handler().postDelayed({
			val remoteConfig = FirebaseRemoteConfig.getInstance()
			remoteConfig.setDefaults(R.xml.remote_config_default)
			remoteConfig.fetch()
				.addOnCompleteListener(this) { task ->
					if (task.isSuccessful) {
						remoteConfig.activateFetched()
					}
					
					val currentVersion =
						remoteConfig.getLong("current_version")
							.toInt()
					if (currentVersion > 39) {
						update_banner.visibility = View.VISIBLE
					}
				}
		}, 3000)
	}
	
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.menu_home, menu)
		// Kept so billing results can show or hide the pro item.
		mMenuPro = menu.findItem(R.id.action_pro)
		return true
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Handle item selection
		return when (item.itemId) {
			R.id.action_settings -> {
				mPresenter.clickMenuSettings()
				true
			}
			
			R.id.action_share -> {
				mPresenter.share()
				true
			}
			
			R.id.action_pro -> {
				mPresenter.clickPro()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}
	
	override fun setPresenter(presenter: FavoritesContract.Presenter) {
		mPresenter = presenter
	}
	
	
	/**
	 * Reaches the injector through the application object; the cast throws if the application is
	 * not an AppApplication.
	 */
	val Activity.app: AppApplication get() = application as AppApplication
	
	override fun share() {
		mAnalyticsHelper.shareMenu()
		ShareUtil.share(this)
	}
	
	override fun showUpdate() {
		mAnalyticsHelper.updateApp()
		// The banner hides before the store opens; a missing store app is only logged.
		update_banner.visibility = View.GONE
		try {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_google_play))))
		} catch (e: Exception) {
			Crashlytics.log("error to open GooglePlay to update")
		}
	}

	override fun showAddFavorite() {
		// Logging and opening happen only with permission granted; otherwise
		// onRequestPermissionsResult calls this again after a grant.
		if (checkLocationPermission(MY_LOCATION_ADD_FAVORITE_REQUEST_CODE)) {
			mAnalyticsHelper.createAlarm()
			startActivity(Intent(this, AddFavoriteActivity::class.java))
		}
	}
	
	
	override fun showAlertStart(favorite: Favorite) {
		/*
			Enabled location providers; null or empty when location is turned off
		 */
		val allowedProviders = Settings.Secure.getString(
			contentResolver, Settings.Secure
				.LOCATION_PROVIDERS_ALLOWED
		)
		if (allowedProviders == null || allowedProviders == "") {
			/*
			Scenario to user doesn't have GPS enabled
		 */
			alert(getString(R.string.favorites_dialog_gps_msg), "") {
				positiveButton(android.R.string.yes) {
					startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
				}
				negativeButton(android.R.string.no) {}
			}.show()
		} else {
			// With location on, logs the start and opens AlarmActiveActivity for this favorite.
			mAnalyticsHelper.startAlarm(favorite.label)
			AlarmActiveActivity.startActivity(this, favorite)
		}
	}
	
	
	override fun showEditAlert(favorite: Favorite, position: Int) {
		// The dialog views are looked up after show() because an AlertDialog builds its content on
		// show; the seek bar listener is attached before progress is set, so setting progress
		// fills distance and the label from the favorite.
		val dialog = AlertDialog.Builder(this).setView(R.layout.dialog_add_favorite)
			.setMessage(R.string.favorites_dialog_edit_msg)
			.setNegativeButton(R.string.label_no) { _, _ ->
				//Do nothing, just feedback for user not change for it point
			}.create()
		
		// Captured by the positive button and updated by the seek bar listener, so the button
		// saves the last selected distance.
		var distance = 200
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.label_yes)) { _, _ ->
			val editText = dialog.findViewById<View>(R.id.dialog_add_favorite_edit_label) as EditText
			// An empty label shows a toast and leaves the click; the dialog still closes, because
			// AlertDialog buttons dismiss it on click.
			if (editText.text.isEmpty()) {
				toast(R.string.add_favorite_msg_provide_tag) //Hey my friend, write a tag for the point.
				return@setButton
			}
			
			// The favorite is changed in place before the presenter stores it at position.
			favorite.apply {
				this.distance = distance
				this.label = editText.text.toString()
			}
			mPresenter.clickConfirmEditFavorite(favorite, position)
		}
		dialog.show()
		
		val editText = dialog.findViewById<View>(R.id.dialog_add_favorite_edit_label) as EditText
		editText.setText(favorite.label)
		
		val seekbar = dialog.findViewById<View>(R.id.dialog_add_favorite_distance_seekbar) as SeekBar
		seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				val txt = dialog.findViewById<View>(R.id.dialog_add_favorite_distance) as TextView
				// progress indexes add_favorite_distances, so the seek bar max must stay below
				// that array's size.
				distance = resources.getIntArray(R.array.add_favorite_distances)[progress]
				txt.text = Utils.getDistance(distance)
			}
			
			override fun onStartTrackingTouch(seekBar: SeekBar?) {}
			
			override fun onStopTrackingTouch(seekBar: SeekBar?) {}
		})
		
		seekbar.progress = Utils.getDistancePosition(favorite.distance)
		
	}
	
	override fun showMenuSettings() {
		mAnalyticsHelper.configs()
		// Started for a result so onActivityResult can recreate after a theme change.
		startActivityForResult(Intent(this, ConfigActivity::class.java), Constants.RequestCode.FROM_CONFIG)
	}
	
	override fun showEmptyList() {
		// onStop cancels this animation.
		home_empty_layout.visibility = View.VISIBLE
		animation_view.playAnimation()
		
	}
	
	override fun showAlertDelete(favorite: Favorite, position: Int) {
		// On confirm the presenter deletes from storage and the adapter removes the row at
		// position, without redrawing the whole list.
		alert(R.string.favorites_dialog_delete_msg) {
			positiveButton(R.string.label_yes) {
				mPresenter.clickConfirmDelete(favorite)
				mAdapter.removeItemAt(position)
			}
			negativeButton(R.string.label_no) {}
		}.show()
	}
	
	override fun showUpdateList(favorites: ArrayList<Favorite>) {
		// Redraws through showList, which builds a new adapter from the given list.
		showList(favorites)
	}
	
	/**
	 * Each call builds a new adapter around the given list and scrolls back to mLastPos.
	 */
	override fun showList(favorites: ArrayList<Favorite>) {
		
		if (mFavSize != favorites.size) {
			mFavSize = favorites.size
			mAnalyticsHelper.favoriteSize(mFavSize)
		}
		
		home_empty_layout.visibility = View.GONE
		list.layoutManager = mLayoutManager
		
		mAdapter = FavoritesAdapter(favorites, object : FavoriteItemListener {
			
			override fun start(favorite: Favorite) {
				// Without permission the favorite waits in mTempFavorite and is started after the
				// grant.
				if (checkLocationPermission(MY_LOCATION_START_REQUEST_CODE)) {
					mPresenter.clickStart(favorite)
				} else mTempFavorite = favorite
			}
			
			override fun edit(favorite: Favorite, position: Int) {
				mAnalyticsHelper.editAlarm()
				mPresenter.clickEdit(favorite, position)
			}
			
			override fun delete(favorite: Favorite, position: Int) {
				mAnalyticsHelper.deleteAlarm()
				mPresenter.clickDelete(favorite, position)
			}
		})
		
		list.adapter = mAdapter
		list.scrollToPosition(mLastPos)
		
	}
	
	
	override fun attemptToShowRateDialog() {
		
		// Shown only after more than two triggered alarms and while the rate preference allows it;
		// a count of 3 passes, 2 does not.
		if (PreferenceHelper.AlarmTriggered.getAlarmTriggered(this) > 2 &&
			PreferenceHelper.RateDialog.showRateDialog(this)
		) {
			
			val msg = getString(R.string.favorites_dialog_rate_msg)
			alert(
				msg,
				getString(R.string.favorites_dialog_rate_title)
			) {
				positiveButton(android.R.string.yes) {
					try {
						startActivity(
							Intent(
								Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.url_google_play))
							)
						)
						// Counted as accepted only after the store has opened.
						mAnalyticsHelper.dialogRateApp(true)
					} catch (e: Exception) {
						Crashlytics.log("error to open GooglePlay to rate")
					}
				}
				negativeButton(android.R.string.no) {
					//Thank you feedback
					mAnalyticsHelper.dialogRateApp(false)
				}
			}.show()
		}
	}
	
	
	/**
	 * Click callbacks from each list row; positions are adapter positions at bind time.
	 */
	interface FavoriteItemListener {
		fun start(favorite: Favorite)
		
		fun edit(favorite: Favorite, position: Int)
		
		fun delete(favorite: Favorite, position: Int)
	}
	
	/**
	 * Set by showList; showAlertDelete relies on a list having been shown.
	 */
	lateinit var mAdapter: FavoritesAdapter
	
	
	fun checkLocationPermission(requestCode: Int): Boolean {
		// Returns true only when fine location is granted; otherwise it requests it under
		// requestCode and returns false, leaving the action to onRequestPermissionsResult.
		return if (ContextCompat.checkSelfPermission(
				this,
				getLocationPermission()
			) == PackageManager.PERMISSION_GRANTED
		) {
			true
		} else {
			ActivityCompat.requestPermissions(
				this,
				arrayOf(getLocationPermission()),
				requestCode
			)
			false
		}
	}
	
	override fun showSubscription() {
		showSubscribeAlert()
	}
	
	private fun connectBillingService(action: Int) {
		// The pending action is recorded even when the attempt limit stops a new connection.
		mBillingAction = action
		Timber.d("connectBillingService attempt: $mBillingAttempt")
		if (mBillingAttempt < 6) {
			mBillingAttempt++
			mBillingClient.startConnection(this)
		}
	}
	
	private fun checkSubscription() {
		// Not connected: connect with action 0, and onBillingSetupFinished calls this method
		// again.
		if (!mBillingClient.isReady) {
			connectBillingService(0)
			return
		}
		
		// isFeatureSupported returns a response code; anything but 0 (OK) means no subscriptions,
		// so the ad shows once it has loaded.
		if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) != 0) {
			//Subscription not support
			if (mAdLoaded) adView.visibility = View.VISIBLE
			return
		}
		
		val purchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
		
		// Nothing changes until both the purchase list and the ad are available; onAdLoaded calls
		// this method again.
		if (purchases.purchasesList == null || !mAdLoaded) {
			return
		}
		
		// Only the first purchase counts. Without an auto-renewing one, the light theme is stored
		// and the pro item and ad are shown; with one, both are hidden.
		if (purchases.purchasesList.isEmpty() || purchases.purchasesList[0].isAutoRenewing.not()
		) {
			PreferenceHelper.ThemeSelected.setTheme(this, "theme_light")
			mMenuPro?.isVisible = true
			adView.visibility = View.VISIBLE
		} else {
			mMenuPro?.isVisible = false
			adView.visibility = View.GONE
		}
	}
	
	
	private fun subscriptionFlow() {
		// Not connected: connect with action 1 and resume from onBillingSetupFinished; without
		// subscription support nothing happens.
		if (!mBillingClient.isReady) {
			connectBillingService(1)
			return
		}
		
		if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) != 0) {
			//Subscription not support
			return
		}
		
		val skuList = ArrayList<String>()
		skuList.add("pro_1y")
		val params = SkuDetailsParams.newBuilder()
		params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
		mBillingClient.querySkuDetailsAsync(
			params.build()
		) { responseCode, skuDetailsList ->
			// Process the result.
			if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
				for (skuDetails in skuDetailsList) {
					
					Timber.d("billing: " + skuDetailsList[0].description + " price: " + skuDetailsList[0].price)
					val flowParams =
						BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
					// The outcome arrives in onPurchasesUpdated.
					mBillingClient.launchBillingFlow(this, flowParams)
				}
			}
		}
		
	}
	
	private fun handlePurchase(purchase: Purchase) {
		// An auto-renewing purchase hides the pro item and ad and stores the dark theme; OK on the
		// thank-you dialog recreates the screen so the theme applies.
		if (purchase.isAutoRenewing) {
			mAnalyticsHelper.subscriptionSuccess()
			mMenuPro?.isVisible = false
			adView.visibility = View.GONE
			PreferenceHelper.ThemeSelected.setTheme(this, "theme_dark")
			showThankAlert()
		}
	}
	
	private fun showThankAlert() {
		AlertDialog.Builder(this).setView(R.layout.dialog_subscribed)
			.setPositiveButton(R.string.label_ok) { _, _ ->
				recreate()
			}.show()
	}
	
	private fun showSubscribeAlert() {
		val dialog = AlertDialog.Builder(this).setView(R.layout.dialog_subscribe)
			.create()
		// The dialog's views exist only after show(); !! throws if the layout lacks btn_subscribe.
		dialog.show()
		dialog.findViewById<Button>(R.id.btn_subscribe)!!.setOnClickListener {
			subscriptionFlow()
			dialog.dismiss()
		}
	}
	
	
	/*
		This is a listener for google billing
	 */
	override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
		Timber.d("billing: onPurchasesUpdated response: $responseCode")
		// Only OK with a purchase list unlocks anything; cancellation and other errors are logged
		// the same way.
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (p in purchases) {
				handlePurchase(p)
			}
		} else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
			//Handle a response code when user cancel or something wrong
			Timber.d("billing: user cancelled")
			mAnalyticsHelper.subscriptionCanceled()
		} else {
			mAnalyticsHelper.subscriptionCanceled()
			//Handle any other error codes.
		}
	}
	
	override fun onBillingSetupFinished(responseCode: Int) {
		// Only a successful setup resumes the pending action.
		if (responseCode == BillingClient.BillingResponse.OK) {
			Timber.d("billing: success to connect to billing service")
			// The billing client is ready. You can query purchases here.
			when (mBillingAction) {
				0 -> {
					checkSubscription()
				}
				1 -> {
					subscriptionFlow()
				}
			}
		}
	}
	
	
	override fun onBillingServiceDisconnected() {
		Timber.e("something went wrong to connect to billing service")
		// Reconnects for the same action, within the attempt limit.
		connectBillingService(mBillingAction)
	}
	
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		
		if (requestCode == MY_LOCATION_ADD_FAVORITE_REQUEST_CODE ||
			requestCode == MY_LOCATION_START_REQUEST_CODE
		) {
			
			// Cancelled requests arrive with empty arrays and fail the size check before
			// grantResults[0] is read.
			val hasMyLocationPermission = permissions.size == 1 &&
				permissions[0] == getLocationPermission() &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED
			
			if (hasMyLocationPermission) {
				if (requestCode == MY_LOCATION_ADD_FAVORITE_REQUEST_CODE) showAddFavorite()
				else mPresenter.clickStart(mTempFavorite)
			} else {
				// On denial the app settings screen is offered, where the permission can be
				// granted by hand.
				alert(getString(R.string.favorites_dialog_msg), "") {
					positiveButton(android.R.string.yes) {
						val intent = Intent()
						intent.action =
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS
						val uri =
							Uri.parse("package:" + packageName)
						intent.data = uri
						startActivity(intent)
					}
					negativeButton(android.R.string.no) {}
				}.show()
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
		
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		Timber.d("here::: resultCode $resultCode")
		// FROM_CONFIG matches the request code in showMenuSettings. Recreating applies a changed theme.
		if (requestCode == Constants.RequestCode.FROM_CONFIG && resultCode == Activity.RESULT_OK) {
			recreate()
		}
	}
	
	
	override fun onStart() {
		super.onStart()
		// The presenter reloads favorites on every start, so entries added on other screens
		// appear; the subscription is checked again too.
		mPresenter.start()
		checkSubscription()
		
		/**
		 * If the alarm has been triggered but vibrator still vibrate
		 * in background because the user has press the back button
		 */
		with((applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)) {
			cancel()
		}
	}
	
	override fun onStop() {
		super.onStop()
		animation_view.cancelAnimation()
		// Saved for the next showList; the attempt reset lets the next start retry billing.
		mLastPos = mLayoutManager.findFirstCompletelyVisibleItemPosition()
		mBillingAttempt = 0
	}
	
}
