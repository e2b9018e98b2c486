/*
 * Exercises the favorites list screen and the splash screen that leads to it. The tests cover the
 * theme on launch, rows and the empty state, editing, deleting, starting an alarm, the rate prompt
 * and the update banner. Favorites are written through the app's local data source before the list
 * is built, so the list reads them on setup, and every storage check goes back through stored().
 * Rows are read as visible texts with the row button captions dropped, which leaves each
 * favorite's label and distance in order. Each row action or dialog button click is followed by
 * running the main looper before anything is read.
 */
package br.com.rf.ndnp.favorites

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import br.com.rf.ndnp.R
import br.com.rf.ndnp.data.local.FavoritesLocalDataSource
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity
import br.com.rf.ndnp.features.splash.SplashActivity
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.PreferenceHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FavoritesListTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * These two fixtures show both distance units: 500 metres appears as 500m and 2000 metres as
     * 2km.
     */
    private val casa = Favorite("Casa", 500, -23.5, -46.6)
    private val trabalho = Favorite("Trabalho", 2000, -23.6, -46.7)
    /**
     * Captions of the three row buttons, which listTexts removes so that only labels and distances
     * are compared.
     */
    private val buttons = listOf(R.string.favorite_item_start, R.string.favorite_item_edit, R.string.favorite_item_delete)
        .map { app.getString(it) }

    private fun openList(vararg saved: Favorite): FavoritesListActivity {
        // Saving happens before the activity is built, so the list loads these on setup. With no
        // arguments nothing is written, and whatever earlier steps in the same test stored is
        // still there. That is why one test deletes all favorites before opening the empty list.
        if (saved.isNotEmpty()) FavoritesLocalDataSource(app).saveFavorites(arrayListOf(*saved))
        return Robolectric.buildActivity(FavoritesListActivity::class.java).setup().get().also { idle() }
    }

    private fun listTexts(a: Activity) = texts(a.findViewById(R.id.list)).filter { it !in buttons }

    private fun emptyShown(a: Activity) = a.findViewById<View>(R.id.home_empty_layout).visibility == View.VISIBLE

    private fun clickRow(a: Activity, row: Int, button: Int) {
        // row is the child index in the list view, and in these tests it follows the stored order.
        a.findViewById<ViewGroup>(R.id.list).getChildAt(row).findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun launchAppliesSavedThemeOpensListAndFinishes() {
        // A saved dark theme must reach both screens. The splash uses the dark splash style,
        // finishes, and starts the list, which uses the dark app style.
        PreferenceHelper.ThemeSelected.setTheme(app, "theme_dark")
        // Going through the launcher intent checks that the splash is the entry point declared for
        // the package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(R.style.SplashThemeDark, splash.themeResId)
        assertTrue(splash.isFinishing)

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(FavoritesListActivity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(FavoritesListActivity::class.java, next).setup().get()
        assertEquals(R.style.AppThemeDark, list.themeResId)
    }

    @Test
    fun listShowsSavedFavoritesWithDistancesOrTheEmptyStateWithItsAddButton() {
        val list = openList(casa, trabalho)
        // Rows follow storage order, with the label and then the distance for each favorite.
        assertEquals(listOf("Casa", "500m", "Trabalho", "2km"), listTexts(list))
        assertFalse(emptyShown(list))

        // Storage is cleared so the second list really has no favorites.
        PreferenceHelper.Favorites.deleteAll(app)
        val empty = openList()
        assertTrue(emptyShown(empty))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With permission already granted, the empty state's add button opens the add screen, and
        // no permission request comes first.
        empty.findViewById<View>(R.id.list_fav_btn_add_fav).performClick()
        assertEquals(AddFavoriteActivity::class.java.name, shadowOf(empty).nextStartedActivity.component!!.className)
    }

    @Test
    fun editOpensPrefilledAndSavesInPlaceUnlessTheLabelIsEmpty() {
        val list = openList(casa, trabalho)
        // Row 1 is Trabalho. Its dialog opens with its label and with the seek bar at step 5,
        // which stands for its 2000 metres.
        clickRow(list, 1, R.id.favorite_item_btn_edit)
        val label = latestDialog().findViewById<EditText>(R.id.dialog_add_favorite_edit_label)!!
        val seekBar = latestDialog().findViewById<SeekBar>(R.id.dialog_add_favorite_distance_seekbar)!!
        assertEquals("Trabalho", label.text.toString())
        assertEquals(5, seekBar.progress)
        seekBar.progress = 3
        // An empty label is refused with a toast, and storage is left as it was even though the
        // seek bar was moved.
        label.setText("")
        clickDialog(BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.add_favorite_msg_provide_tag), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(casa, trabalho), stored())

        clickRow(list, 1, R.id.favorite_item_btn_edit)
        latestDialog().findViewById<EditText>(R.id.dialog_add_favorite_edit_label)!!.setText("Escritório")
        latestDialog().findViewById<SeekBar>(R.id.dialog_add_favorite_distance_seekbar)!!.progress = 3
        clickDialog(BUTTON_POSITIVE)
        // The edit replaces the favorite at its own position and keeps its coordinates. Step 3
        // becomes 1000 metres, shown as 1km.
        assertEquals(listOf(casa, Favorite("Escritório", 1000, trabalho.lat, trabalho.lng)), stored())
        assertEquals(listOf("Casa", "500m", "Escritório", "1km"), listTexts(list))
    }

    @Test
    fun deleteAfterConfirmRemovesFromStorageAndListThenShowsEmptyState() {
        val list = openList(casa, trabalho)
        // Each delete waits for the confirm dialog, and removing the last favorite switches the
        // screen to its empty state.
        clickRow(list, 0, R.id.favorite_item_btn_delete)
        clickDialog(BUTTON_POSITIVE)
        assertEquals(listOf(trabalho), stored())
        assertEquals(listOf("Trabalho", "2km"), listTexts(list))
        assertFalse(emptyShown(list))

        clickRow(list, 0, R.id.favorite_item_btn_delete)
        clickDialog(BUTTON_POSITIVE)
        assertEquals(emptyList<Favorite>(), stored())
        assertTrue(emptyShown(list))
    }

    @Test
    fun startOpensActiveAlarmOrAsksToTurnLocationOn() {
        // Permission is granted and the location providers are left on, so start goes straight to
        // the active alarm with this favorite.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val list = openList(casa)
        clickRow(list, 0, R.id.favorite_item_btn_start)
        val active = shadowOf(list).nextStartedActivity
        assertEquals(AlarmActiveActivity::class.java.name, active.component!!.className)
        assertEquals(casa, active.getParcelableExtra<Favorite>(""))

        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // With both the GPS and network providers off, start opens no activity and asks instead.
        // The dialog's positive button opens the system location settings.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        clickRow(list, 0, R.id.favorite_item_btn_start)
        assertNull(shadowOf(list).nextStartedActivity)
        assertEquals(app.getString(R.string.favorites_dialog_gps_msg), dialogMessage())
        clickDialog(BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).nextStartedActivity.action)
    }

    @Test
    fun rateDialogShowsOnceAfterTheThirdAlarm() {
        // The alarm count is stored and read on each openList. Two alarms show no dialog, a third
        // shows the rate prompt once, and a later open adds no second dialog.
        repeat(2) { PreferenceHelper.AlarmTriggered.addAlarmTriggered(app) }
        openList()
        assertEquals(0, ShadowDialog.getShownDialogs().size)

        PreferenceHelper.AlarmTriggered.addAlarmTriggered(app)
        openList()
        assertEquals(app.getString(R.string.favorites_dialog_rate_msg), dialogMessage())
        openList()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun updateBannerFollowsRemoteVersionAndOpensTheStore() {
        val list = openList()
        // Four seconds of main-looper time let the delayed remote config work run before the
        // banner is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val banner = list.findViewById<View>(R.id.update_banner)
        // No server: the XML default (39) is read, and 39 is not above 39.
        assertEquals(View.GONE, banner.visibility)

        // Setting current_version to 40 puts the remote version above the built-in one, so a fresh
        // list shows the banner. The finally block clears it so later tests read the default
        // again.
        FirebaseRemoteConfig.SERVER["current_version"] = "40"
        try {
            val updated = openList()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            val shown = updated.findViewById<View>(R.id.update_banner)
            assertEquals(View.VISIBLE, shown.visibility)
            // Tapping the banner hides it and opens the url_google_play page with a view intent.
            shown.performClick()
            assertEquals(View.GONE, shown.visibility)
            val store = shadowOf(updated).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals(app.getString(R.string.url_google_play), store.dataString)
        } finally {
            FirebaseRemoteConfig.SERVER.clear()
        }
    }
}
