package br.com.rf.ndnp.favorites

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.data.local.FavoritesLocalDataSource
import br.com.rf.ndnp.model.Favorite
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Small shared steps of the favorites tests. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

internal fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

internal fun clickDialog(button: Int) {
    latestDialog().getButton(button).performClick()
    idle()
}

internal fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

/** The favorites in storage, as the app's local data source reads them. */
internal fun stored(): List<Favorite> {
    var result = emptyList<Favorite>()
    FavoritesLocalDataSource(RuntimeEnvironment.getApplication()).getFavorites(object : IFavoritesDataSource.LoadFavoritesCallback {
        override fun onFavoritesLoaded(favorites: ArrayList<Favorite>) { result = favorites }
        override fun onDataNotAvailable() {}
    })
    return result
}

/** The texts of the visible text views under v, in layout order. */
internal fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
