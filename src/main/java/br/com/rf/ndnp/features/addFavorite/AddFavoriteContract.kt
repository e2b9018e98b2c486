/*
 * Defines the add-favorite screen as two halves: a Presenter that takes map and button events, and
 * a View that the presenter drives to show alerts, pins and the active alarm, or to go back.
 */
package br.com.rf.ndnp.features.addFavorite

import br.com.rf.ndnp.features.BasePresenter
import br.com.rf.ndnp.features.BaseView
import br.com.rf.ndnp.model.Favorite
import com.google.android.gms.maps.model.LatLng

interface AddFavoriteContract {
    interface Presenter : BasePresenter {
        fun clickSearch()
        fun clickOnPin(latLng: LatLng)
        fun clickOnMap(latLng: LatLng)
        fun clickMyLocation()
        fun clickSingleAlarm(latLng: LatLng)
        fun clickAddfav(latLng: LatLng)
        fun saveFavorite(favorite: Favorite)
        fun startSingleAlarm(favorite: Favorite)
    }

    interface View : BaseView<AddFavoriteContract.Presenter> {
        fun showMyLocation()
        fun showSearchPlace()
        fun showLocationError(msg: String)
        fun showAlarmActive(favorite: Favorite)
        fun showFavSingleAlarmAlert(latLng: LatLng)
        /**
         * The presenter passes isFav true from the add-favorite button and false from the
         * single-alarm button.
         */
        fun showConfirmAlert(latLng: LatLng, isFav: Boolean)
        fun showPinOnMap(latLng: LatLng)
        fun back()
    }


}
