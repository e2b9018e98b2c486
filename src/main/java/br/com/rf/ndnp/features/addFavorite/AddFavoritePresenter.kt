/*
 * Turns taps on the add-favorite map into View calls and stores favorites through the data source.
 * The alarm and add buttons open the same confirm alert, told apart only by the isFav flag. Saving
 * writes to the repository, then calls back on the view.
 */
package br.com.rf.ndnp.features.addFavorite

import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.model.Favorite
import com.google.android.gms.maps.model.LatLng

class AddFavoritePresenter(view: AddFavoriteContract.View, favoritesRepository: IFavoritesDataSource) : AddFavoriteContract.Presenter {

    var mView: AddFavoriteContract.View = view
    var mFavoritesRepository: IFavoritesDataSource

        init {
            // The view receives this presenter while it is being built.
            view.setPresenter(this)
            mFavoritesRepository = favoritesRepository
        }


    override fun clickSearch() {
        mView.showSearchPlace()
    }

    override fun clickOnPin(latLng: LatLng) {
        mView.showFavSingleAlarmAlert(latLng)
    }

    override fun clickOnMap(latLng: LatLng) {
        mView.showPinOnMap(latLng)
    }

    override fun clickMyLocation() {
        TODO("not implemented")
    }

    override fun clickSingleAlarm(latLng: LatLng) {
        mView.showConfirmAlert(latLng, false)
    }

    override fun clickAddfav(latLng: LatLng) {
        mView.showConfirmAlert(latLng, true)
    }

    override fun saveFavorite(favorite: Favorite) {
        mFavoritesRepository.saveFavorite(favorite)
        // Navigation runs only after saveFavorite returns.
        mView.back()
    }

    override fun startSingleAlarm(favorite: Favorite) {
        mView.showAlarmActive(favorite)
    }

    override fun start() {
    }
}
