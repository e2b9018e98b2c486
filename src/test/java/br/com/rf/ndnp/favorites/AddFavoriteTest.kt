/*
 * Drives the add-favorite screen end to end under Robolectric, starting from the favorites list
 * screen and checking results in the app's local storage. Each test opens the screen, runs the
 * main looper with idle(), and acts on the map, the dialogs, the search field or the toolbar. It
 * then reads stored favorites through stored() and list rows through texts(). The map is driven
 * through its mMap object, whose markers list holds the pins. Confirming a pin goes through two
 * dialogs in order: a choice between favorite and single alarm, then a label and distance form.
 */
package br.com.rf.ndnp.favorites

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.location.Address
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.com.rf.ndnp.R
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.model.Favorite
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AddFavoriteTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pin = LatLng(-23.55, -46.63)

    private fun openAdd(): AddFavoriteActivity {
        // The permission is granted before the activity is built, and idle() then lets dialogs
        // shown on open, such as the tip, appear before the test reads them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        return Robolectric.buildActivity(AddFavoriteActivity::class.java).setup().get().also { idle() }
    }

    private fun pins(add: AddFavoriteActivity) = add.mMap.markers.map { it.position }

    /** Taps the pin, picks "favorite", fills the confirm dialog and confirms. */
    private fun confirmFavorite(add: AddFavoriteActivity, label: String, progress: Int) {
        // Tapping the only pin opens the choice dialog, and its positive button picks favorite.
        // After that, latestDialog() is the label and distance form filled in below.
        add.mMap.performMarkerClick(add.mMap.markers[0])
        idle()
        assertEquals(app.getString(R.string.add_favorite_msg_favorite_single), dialogMessage())
        clickDialog(BUTTON_POSITIVE)
        latestDialog().findViewById<EditText>(R.id.dialog_add_favorite_edit_label)!!.setText(label)
        // Progress is a distance step: the tests expect step 3 to be saved as 1000 metres.
        latestDialog().findViewById<SeekBar>(R.id.dialog_add_favorite_distance_seekbar)!!.progress = progress
        clickDialog(BUTTON_POSITIVE)
    }

    @Test
    fun addFromFabAfterPermissionSavesTheFavoriteAndTheListShowsIt() {
        val listController = Robolectric.buildActivity(FavoritesListActivity::class.java).setup()
        val list = listController.get()
        list.findViewById<View>(R.id.fab).performClick()
        val request = shadowOf(list).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity. Reading it here
        // consumes it, and the null that follows shows the add screen was not opened before the
        // grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(list).nextStartedActivity.action)
        assertNull(shadowOf(list).nextStartedActivity)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Delivering the grant is what makes the list start the add screen.
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val addIntent = shadowOf(list).nextStartedActivity
        assertEquals(AddFavoriteActivity::class.java.name, addIntent.component!!.className)
        // The list is stopped now and restarted at the end, so the rows read there come from its
        // return to the foreground.
        listController.pause().stop()

        val add = Robolectric.buildActivity(AddFavoriteActivity::class.java, addIntent).setup().get()
        idle()
        clickDialog(BUTTON_POSITIVE) // the tip's "got it"
        add.mMap.performMapClick(LatLng(-23.0, -46.0))
        // A second tap moves the pin rather than adding one: only pin remains, one marker in all.
        add.mMap.performMapClick(pin)
        assertEquals(listOf(pin), pins(add))

        // An empty label is refused with a toast. Nothing is stored and the screen stays open, so
        // the same pin can be confirmed again.
        confirmFavorite(add, "", 3)
        assertEquals(app.getString(R.string.add_favorite_msg_provide_tag), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Favorite>(), stored())
        assertFalse(add.isFinishing)

        confirmFavorite(add, "Escola", 3)
        // Step 3 becomes 1000 metres, the favorite keeps the pin's exact coordinates, and saving
        // finishes the screen.
        assertEquals(listOf(Favorite("Escola", 1000, pin.latitude, pin.longitude)), stored())
        assertTrue(add.isFinishing)

        listController.restart().resume()
        idle()
        // The new row shows its label and 1000 metres written as 1km.
        assertTrue(texts(list.findViewById(R.id.list)).containsAll(listOf("Escola", "1km")))
    }

    @Test
    fun tipShowsUntilGotIt() {
        openAdd()
        assertEquals(app.getString(R.string.add_favorite_dialog_info_msg), dialogMessage())
        // Cancelling the tip does not count as "got it", so the next open shows it again, making
        // two dialogs. After the positive button, a third open adds none and the count stays at 2.
        latestDialog().cancel()
        openAdd()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        clickDialog(BUTTON_POSITIVE)
        openAdd()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun searchPlacesThePinOrShowsErrorAndCancelChangesNothing() {
        val add = openAdd()
        val search = add.findViewById<TextView>(R.id.add_fav_search)
        val found = LatLng(-23.58, -46.65)

        // Runs one search as a user would. The click starts the place picker for a result, and the
        // picker is built from that intent with its geocoder answering with the given addresses.
        // The search key submits the text, and the picker's result code and data are handed back
        // to the add screen as its activity result.
        fun searchFor(text: String, addresses: List<Address>) {
            search.performClick()
            val started = shadowOf(add).nextStartedActivityForResult
            val place = Robolectric.buildActivity(PlaceAutocompleteActivity::class.java, started.intent).setup().get()
            shadowOf(place.geocoder).setFromLocation(addresses)
            place.findViewById<EditText>(android.R.id.edit).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idle()
            shadowOf(add).receiveResult(started.intent, shadowOf(place).resultCode, shadowOf(place).resultIntent)
            idle()
        }

        searchFor("Ibirapuera", listOf(Address(Locale.US).apply {
            featureName = "Parque Ibirapuera"; latitude = found.latitude; longitude = found.longitude }))
        // A match writes the address's feature name into the search field and moves the pin to its
        // coordinates.
        assertEquals("Parque Ibirapuera", search.text.toString())
        assertEquals(listOf(found), pins(add))

        // When no address is found, an error toast appears and the pin from the earlier search
        // stays.
        searchFor("Nowhere at all", emptyList())
        assertEquals(app.getString(R.string.add_favorite_msg_location_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(found), pins(add))

        search.performClick()
        // A cancelled picker leaves the search field visible, the pin where it was and storage
        // empty.
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, search.visibility)
        assertEquals(listOf(found), pins(add))
        assertEquals(emptyList<Favorite>(), stored())
    }

    @Test
    fun singleAlarmFromConfirmMenuOpensActiveAlarmAndSavesNothing() {
        val add = openAdd()
        val menu = add.findViewById<Toolbar>(R.id.toolbar).menu
        // The confirm action stays hidden until the map has a pin.
        assertFalse(menu.findItem(R.id.action_confirm).isVisible)
        add.mMap.performMapClick(pin)
        idle()
        assertTrue(menu.findItem(R.id.action_confirm).isVisible)

        add.onOptionsItemSelected(menu.findItem(R.id.action_confirm))
        idle()
        clickDialog(BUTTON_NEGATIVE) // "single"
        // Choosing single hides the label field, since a single alarm gets the fixed single label.
        assertEquals(View.GONE, latestDialog().findViewById<View>(R.id.dialog_add_favorite_edit_label)!!.visibility)
        clickDialog(BUTTON_POSITIVE)

        // A single alarm carries the single label and 200 metres at the pin. It goes straight to
        // the active alarm screen and is never written to storage.
        val active = shadowOf(add).nextStartedActivity
        assertEquals(AlarmActiveActivity::class.java.name, active.component!!.className)
        assertEquals(Favorite(app.getString(R.string.label_single), 200, pin.latitude, pin.longitude),
            active.getParcelableExtra<Favorite>(""))
        assertTrue(add.isFinishing)
        assertEquals(emptyList<Favorite>(), stored())
    }
}
