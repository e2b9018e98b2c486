/*
 * Lets the user pick a point on a map and turn it into either a saved favorite or a one-off alarm.
 * The point can come from a map tap or from a place-search overlay. The activity is the view side
 * of a presenter pair: taps, search results, pin clicks and menu actions go to mPresenter, which
 * calls back the show* methods to draw the pin, open confirm dialogs or start the active-alarm
 * screen. The map exists only after onMapReady runs asynchronously, so code that touches mMap must
 * run after it or check that it is initialized.
 */
package br.com.rf.ndnp.features.addFavorite

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.R
import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.AnalyticsHelper
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper
import br.com.rf.ndnp.util.Utils

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

import timber.log.Timber

class AddFavoriteActivity : AppCompatActivity(), OnMapReadyCallback, AddFavoriteContract.View {

    /**
     * Holds the last-known-location subscription started in onMapReady so onStop can end it.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Both injected fields are filled by the component call in onCreate and must not be read
     * before it.
     */
    @Inject lateinit var mAnalyticsHelper: AnalyticsHelper
    @Inject lateinit var mFavoriteDataSource: IFavoritesDataSource
    /**
     * Assigned only in onMapReady; showPinOnMap checks isInitialized because the presenter may
     * call it before the map is ready.
     */
    lateinit var mMap: GoogleMap
    /**
     * Assigned only through setPresenter; every user action in this screen is routed through it.
     */
    lateinit var mPresenter: AddFavoriteContract.Presenter
    /**
     * Root view of the map fragment, captured in setupMap and searched in onMapReady for the
     * location button.
     */
    lateinit var mMapView: View
    /**
     * The current pin; a non-null value makes the extra menu item visible and supplies the
     * position for action_confirm.
     */
    var mMarker: Marker? = null

    fun Activity.getApp() = application as AppApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the layout inflates with it; any other
        // value keeps the manifest theme.
        val theme = PreferenceHelper.ThemeSelected.getTheme(this)
        when (theme) {
            Constants.Theme.THEME_LIGHT -> setTheme(R.style.AppTheme)
            Constants.Theme.THEME_DARK -> setTheme(R.style.AppThemeDark)
        }

        setContentView(R.layout.activity_add_favorite)
        // Injection must come before the presenter is built, because its constructor receives
        // mFavoriteDataSource.
        getApp().component.inject(this)

        AddFavoritePresenter(this, mFavoriteDataSource)

        setupToolbar()
        setupMap()

        findViewById<TextView>(R.id.add_fav_search).setOnClickListener { mPresenter.clickSearch() }

    }

    private fun showInfoDialog() {


        // Pressing the button stores the flag through saveShowAlertInfo; onMapReady reads it
        // through getShowAlertInfo before showing this dialog on its own.
        val dialog = AlertDialog.Builder(this).setMessage(R.string.add_favorite_dialog_info_msg)
                .setView(R.layout.dialog_tip_add_fav)
                .setPositiveButton(R.string.label_got_it) { _, _ -> PreferenceHelper.AlertInfo.saveShowAlertInfo(applicationContext) }
                .show()
        // The image view only exists after show() inflates the custom view, so this lookup must
        // follow show().
        Glide.with(this).load(R.drawable.fav).into(dialog.findViewById<ImageView>(R.id.tip_fav)!!)

    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The non-null assertion relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun setupMap() {

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // getMapAsync returns at once and onMapReady follows later; the fragment's view must
        // already exist or the assertion throws.
        mMapView = mapFragment.view!!

    }

    override fun onMapReady(googleMap: GoogleMap) {

        // The search label becomes visible only once the map can receive a pin.
        findViewById<TextView>(R.id.add_fav_search).visibility = View.VISIBLE

        mMap = googleMap
        mMap.uiSettings.isMyLocationButtonEnabled = true
        // Enabling the my-location layer needs location permission already granted, otherwise the
        // Maps SDK throws a SecurityException.
        mMap.isMyLocationEnabled = true

        mMap.uiSettings.isMapToolbarEnabled = false

        // The map style follows the same theme preference as onCreate; every value other than dark
        // gets the retro style.
        val theme = PreferenceHelper.ThemeSelected.getTheme(applicationContext)
        if (theme == Constants.Theme.THEME_DARK) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(applicationContext, R.raw.map_style_dark))
        }
        else {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(applicationContext, R.raw.map_style_retro))
        }

        // Finds the map's built-in location button inside the fragment view; the cast below throws
        // if its parent layout is not a RelativeLayout.
        val locationButton = (mMapView.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(Integer.parseInt("2"))
        val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        // The top rule is cleared first so the bottom rule anchors the button; the 30 margins are
        // in pixels, not dp.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rlp.setMargins(0, 0, 30, 30)

        // The Handler is bound to the main thread, and one second later it presses the location
        // button in code.
        val handler = Handler()
        handler.postDelayed({
            locationButton.performClick()
        }, 1000)

        //set position to my location
        val locationProvider = ReactiveLocationProvider(this)
        // Moves the camera to the last known fix at MAP_ZOOM_LEVEL.
        mCompositeDisposable.add(locationProvider.lastKnownLocation.subscribe { location ->
            val lat = location.latitude
            val lng = location.longitude
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), Constants.General.MAP_ZOOM_LEVEL))
        })

        // Resets the search label to its hint so a place name from an earlier search doesn't stay
        // next to a tapped point.
        mMap.setOnMapClickListener { latLng ->
            mPresenter.clickOnMap(latLng)
            findViewById<TextView>(R.id.add_fav_search).setText(R.string.add_favorite_search_hint)
        }

        if (PreferenceHelper.AlertInfo.getShowAlertInfo(applicationContext))
        {
            showInfoDialog()
        }

    }

    override fun setPresenter(presenter: AddFavoriteContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Logs the search to analytics before opening the overlay.
     */
    override fun showSearchPlace() {
        mAnalyticsHelper.searchPlace()
        getPlaceWithGoogle()
    }

    override fun showMyLocation() {
    }

    private fun getPlaceWithGoogle() {
        try {

            // The overlay's result returns to onActivityResult under
            // PLACE_AUTOCOMPLETE_REQUEST_CODE; the label is hidden until then.
            val intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(this)
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
            findViewById<TextView>(R.id.add_fav_search).visibility = View.GONE

        } catch (e: GooglePlayServicesRepairableException) {
            // Both Play Services failures are only logged, so no overlay opens and the label stays
            // visible.
            Crashlytics.logException(e)
            // Indicates that Google Play Services is either not installed or not up to date.

        } catch (e: GooglePlayServicesNotAvailableException) {
            Crashlytics.logException(e)
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes go straight to super.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // The label is restored before the branch so every outcome, including cancel, leaves
            // it visible; a successful pick then replaces the hint with the place name.
            findViewById<TextView>(R.id.add_fav_search).visibility = View.VISIBLE
            findViewById<TextView>(R.id.add_fav_search).setText(R.string.add_favorite_search_hint)

            when (resultCode) {
                Activity.RESULT_OK -> {
                    val place = PlaceAutocomplete.getPlace(this, data)
                    findViewById<TextView>(R.id.add_fav_search).text = place.name
                    // The picked place's coordinates take the same presenter path as a map tap.
                    mPresenter.clickOnMap(place.latLng)
                }
                PlaceAutocomplete.RESULT_ERROR -> {
                    val status = PlaceAutocomplete.getStatus(this, data)
                    Timber.e(status.statusMessage)

                    val msg = getString(R.string.add_favorite_msg_location_error)
                    showLocationError(msg)
                }
                // The user canceled the operation.
                Activity.RESULT_CANCELED -> Timber.d("cancelled by user")
            }
        }

        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun showConfirmAlert(latLng: LatLng, isFav: Boolean) {

        // Default radius used when the seek bar is never moved; the listener updates this captured
        // variable, and the Yes button reads it.
        var distance = 200

        val addFav = AlertDialog.Builder(this).setView(R.layout.dialog_add_favorite)
                .setMessage(if (isFav) R.string.add_favorite_dialog_confirm_msg else R.string.add_favorite_dialog_confirm_single_alarm_msg)
                .setNegativeButton(R.string.label_no) { _, _ -> }
                .setCancelable(false)
                .create()

        // The button is added after create() so the lambda can reach addFav's EditText. With isFav
        // true and an empty label, a toast is shown and nothing is saved. A single alarm uses the
        // fixed label_single text.
        addFav.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.label_yes)) { _, _ ->
            val edit = addFav.findViewById<View>(R.id.dialog_add_favorite_edit_label) as EditText

            if (edit.text.isEmpty() && isFav){
                toast(R.string.add_favorite_msg_provide_tag)
            } else if (isFav) {
                val label = edit.text.toString()
                mPresenter.saveFavorite(Favorite(label, distance, latLng.latitude, latLng.longitude))
            } else {
                val label = getString(R.string.label_single)
                mPresenter.startSingleAlarm(Favorite(label, distance, latLng.latitude, latLng.longitude))
            }
        }

        addFav.show()

        // Looked up after show(), when the dialog content exists; the label field is hidden for a
        // single alarm.
        val edit = addFav.findViewById<View>(R.id.dialog_add_favorite_edit_label) as EditText
        if (!isFav) edit.visibility = View.GONE else edit.visibility = View.VISIBLE

        val seekBar = addFav.findViewById<View>(R.id.dialog_add_favorite_distance_seekbar) as SeekBar
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                val dialogDistance = addFav.findViewById<View>(R.id.dialog_add_favorite_distance) as TextView
                // The progress value indexes add_favorite_distances; for example, progress 2 picks
                // the third entry, so the seek bar maximum must stay below the array length.
                distance = resources.getIntArray(R.array.add_favorite_distances)[progress]
                dialogDistance.text = Utils.getDistance(distance)


            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }

    /**
     * Does nothing until the map is ready. clear() keeps at most one pin. A marker click returns
     * true, which consumes the event, and invalidateOptionsMenu re-runs onCreateOptionsMenu now
     * that mMarker is set.
     */
    override fun showPinOnMap(latLng: LatLng) {
        if (::mMap.isInitialized){
            mMap.clear()
            mMarker = mMap.addMarker(MarkerOptions().position(latLng))
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.General.MAP_ZOOM_LEVEL))
            mMap.setOnMarkerClickListener {
                mPresenter.clickOnPin(it.position)
                true
            }
            invalidateOptionsMenu()
        }

    }

    override fun back() {
        onBackPressed()
    }

    override fun showLocationError(msg: String) {
        toast(msg)
    }

    override fun showAlarmActive(favorite: Favorite) {
        AlarmActiveActivity.startActivity(this, favorite)
        // Finishing means going back from the alarm screen does not return to this picker.
        finish()
    }

    override fun showFavSingleAlarmAlert(latLng: LatLng) {

        val message = getString(R.string.add_favorite_msg_favorite_single)

        // Each choice logs its analytics event before handing the same point to the presenter as a
        // favorite or as a single alarm.
        alert (message, ""){
            positiveButton(R.string.label_favorite){
                mAnalyticsHelper.addFavorite()
                mPresenter.clickAddfav(latLng)
            }
            negativeButton(R.string.label_single){
                mAnalyticsHelper.singleAlarm()
                mPresenter.clickSingleAlarm(latLng)
            }
        }.show()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_fav, menu)

        // The second menu_add_fav item is shown only after a pin exists; otherwise it keeps the
        // visibility set in the menu resource.
        if (mMarker != null) menu.getItem(1).isVisible = true

        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.action_confirm -> {
                // The assertion throws if this item is chosen while no pin has been placed.
                mPresenter.clickOnPin(mMarker!!.position)
                true
            }

            R.id.action_tip -> {
                mAnalyticsHelper.showHelp()
                showInfoDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends the location subscription once the screen is no longer visible.
        mCompositeDisposable.dispose()
    }

    companion object {

        /**
         * Matches the place-search launch in getPlaceWithGoogle to its result in onActivityResult.
         */
        private const val PLACE_AUTOCOMPLETE_REQUEST_CODE = 3001
    }
}
