/*
 * Presenter for the favorites list that turns clicks into View calls and reads and writes
 * favorites through IFavoritesDataSource. Loaded lists are copied into a new ArrayList before
 * reaching the view, so the adapter's removals do not touch the list the data source returned.
 * Deleting reloads with update true, which skips redrawing because the view already removed the
 * row; editing replaces the favorite at its position and saves the whole list.
 */
package br.com.rf.ndnp.features.favoritesList

import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.model.Favorite

class FavoritesPresenter(view: FavoritesContract.View,
                         iFavoritesRepository: IFavoritesDataSource) : FavoritesContract.Presenter {

  var mView: FavoritesContract.View = view
  var mIFavoritesRepository: IFavoritesDataSource = iFavoritesRepository

  init {
    mView.setPresenter(this)
  }

  override fun start() {
    getFavorites(false)
    // The rate dialog check runs on every start, after the list request.
    mView.attemptToShowRateDialog()
  }

  override fun clickStart(favorite: Favorite) {
    mView.showAlertStart(favorite)
  }

  override fun clickEdit(favorite: Favorite, position: Int) {
    mView.showEditAlert(favorite, position)
  }

  override fun clickDelete(favorite: Favorite, position: Int) {
    mView.showAlertDelete(favorite, position)
  }

  override fun clickFavorite(favorite: Favorite) {
    mView.showAlertStart(favorite)
  }

  override fun clickMenuSettings() {
    mView.showMenuSettings()
  }

  override fun getFavorites(update: Boolean) {
    mIFavoritesRepository.getFavorites(object : IFavoritesDataSource.LoadFavoritesCallback {
      override fun onFavoritesLoaded(favorites: ArrayList<Favorite>) {
        if (!update) {
          mView.showList(ArrayList(favorites))
        }
      }

      override fun onDataNotAvailable() {
        mView.showEmptyList()
      }
    })
  }

  override fun clickAddFavorite() {
    mView.showAddFavorite()
  }

  override fun clickConfirmDelete(favorite: Favorite) {
    mIFavoritesRepository.deleteFavorite(favorite)
    getFavorites(true)
  }

  override fun clickConfirmEditFavorite(favorite: Favorite, position: Int) {
    mIFavoritesRepository.getFavorites(object : IFavoritesDataSource.LoadFavoritesCallback {
      override fun onFavoritesLoaded(favorites: ArrayList<Favorite>) {
        // Example: editing position 2 of 5 removes the old entry at 2, inserts the edited one
        // there and saves all 5.
        favorites.removeAt(position)
        favorites.add(position, favorite)
        mIFavoritesRepository.saveFavorites(favorites)
        mView.showList(ArrayList(favorites))
      }

      // Nothing to edit when no data is available.
      override fun onDataNotAvailable() {}
    })
  }

  override fun share() {
    mView.share()
  }

  override fun clickUpdate() {
    mView.showUpdate()
  }

  override fun clickPro() {
    mView.showSubscription()
  }
}
