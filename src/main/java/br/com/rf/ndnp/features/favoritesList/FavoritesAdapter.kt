/*
 * RecyclerView adapter that shows each saved Favorite as a card with its label, alarm distance and
 * a small map centred on its coordinates, and forwards start, edit and delete clicks to the
 * FavoriteItemListener it was given. It removes items from the list it was given directly in
 * removeItemAt; each holder's MapView is created once when the holder is made and set up again on
 * every bind.
 */
package br.com.rf.ndnp.features.favoritesList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.rf.ndnp.R
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.util.Constants
import br.com.rf.ndnp.util.PreferenceHelper
import br.com.rf.ndnp.util.Utils

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

class FavoritesAdapter(val items: ArrayList<Favorite>,
                       val favoriteItemListener: FavoritesListActivity.FavoriteItemListener):
    RecyclerView.Adapter<FavoritesAdapter.ViewHolder>() {

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mMapView: MapView = itemView.findViewById(R.id.favorite_item_mapview)
    val mTextLabel: TextView = itemView.findViewById(R.id.favorite_item_label)
    val mBtnStart: Button = itemView.findViewById(R.id.favorite_item_btn_start)
    val mBtnEdit: Button = itemView.findViewById(R.id.favorite_item_btn_edit)
    val mBtnDelete: Button = itemView.findViewById(R.id.favorite_item_btn_delete)
    val mTextDistance: TextView = itemView.findViewById(R.id.favorite_item_distance)

    fun bind(favorite: Favorite, position: Int,
             favoriteItemListener: FavoritesListActivity.FavoriteItemListener) {

      mTextLabel.text = favorite.label
      mTextDistance.text = Utils.getDistance(favorite.distance)
      // The position captured by the edit and delete listeners is the one at bind time, which is
      // why removeItemAt rebinds the rows after a removal.
      mBtnStart.setOnClickListener { v -> favoriteItemListener.start(favorite) }
      mBtnEdit.setOnClickListener { v -> favoriteItemListener.edit(favorite, position) }
      mBtnDelete.setOnClickListener { v -> favoriteItemListener.delete(favorite, position) }

      // The callback runs once the map is ready and uses the favorite captured by this bind call.
      mMapView.getMapAsync { googleMap ->
        val marker = LatLng(favorite.lat, favorite.lng)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 15f))
        // A recycled holder's map still has the pin of the favorite it showed before.
        googleMap.clear()
        googleMap.addMarker(MarkerOptions().position(marker))
        googleMap.uiSettings.isMapToolbarEnabled = false
        // The retro style is applied first; in dark theme the dark style replaces it.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.context, R.raw.map_style_retro))
        val theme = PreferenceHelper.ThemeSelected.getTheme(itemView.context)
        if (theme == Constants.Theme.THEME_DARK) {
          googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.context, R.raw.map_style_dark))
        }
      }

      mMapView.isClickable = false
    }
  }

  fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val inflatedView = parent.inflate(R.layout.favorite_list_item)
    val viewHolder = ViewHolder(inflatedView)
    // A MapView needs its onCreate lifecycle call before getMapAsync; it is made once per holder,
    // with no saved state.
    viewHolder.mMapView.onCreate(null)
    return viewHolder
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val favorite = items[position]
    holder.bind(favorite, position, favoriteItemListener)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  fun removeItemAt(position: Int) {
    items.removeAt(position)
    // Example: removing position 1 from 4 items leaves 3 and rebinds positions 1 to 2 (count 3 - 1
    // = 2). The position must still be valid in items, or removeAt throws
    // IndexOutOfBoundsException.
    this.notifyItemRemoved(position)
    // rebind the following items so their stored positions stay correct
    this.notifyItemRangeChanged(position, items.size - position)
  }

}
