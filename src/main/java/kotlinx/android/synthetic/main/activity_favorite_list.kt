package kotlinx.android.synthetic.main.activity_favorite_list

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import br.com.rf.ndnp.R

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView

/**
 * The views of layout activity_favorite_list that FavoritesListActivity uses by id, as the Kotlin
 * Android Extensions plugin (which has no Maven plugin) would have made them.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val Activity.fab: View get() = findViewById(R.id.fab)

val Activity.adView: AdView get() = findViewById(R.id.adView)

val Activity.list: RecyclerView get() = findViewById(R.id.list)

val Activity.update_banner: View get() = findViewById(R.id.update_banner)

val Activity.home_empty_layout: View get() = findViewById(R.id.home_empty_layout)

val Activity.animation_view: LottieAnimationView get() = findViewById(R.id.animation_view)

val Activity.list_fav_btn_add_fav: View get() = findViewById(R.id.list_fav_btn_add_fav)
