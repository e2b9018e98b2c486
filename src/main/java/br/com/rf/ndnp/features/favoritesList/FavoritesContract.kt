/*
 * Pairs the saved-favorites list screen with its presenter. Clicks reach Presenter methods, which
 * either call the matching View method or touch the stored favorites first; the positions passed
 * with edit and delete are adapter positions used to update the list in place.
 */
package br.com.rf.ndnp.features.favoritesList

import br.com.rf.ndnp.features.BasePresenter
import br.com.rf.ndnp.features.BaseView
import br.com.rf.ndnp.model.Favorite

interface FavoritesContract {

  interface View: BaseView<Presenter> {

    fun showList(favorites: ArrayList<Favorite>)
    fun showMenuSettings()
    fun showUpdateList(favorites: ArrayList<Favorite>)
    fun showEmptyList()
    fun showAlertStart(favorite: Favorite)
    fun showEditAlert(favorite: Favorite, position: Int)
    fun showAlertDelete(favorite: Favorite, position: Int)
    fun showAddFavorite()
    fun showUpdate()
    fun showSubscription()
    fun share()
    fun attemptToShowRateDialog()
  }

  interface Presenter: BasePresenter {

    fun clickStart(favorite: Favorite)
    fun clickEdit(favorite: Favorite, position: Int)
    fun clickDelete(favorite: Favorite, position: Int)
    fun clickFavorite(favorite: Favorite)
    fun clickAddFavorite()
    fun clickMenuSettings()
    fun clickUpdate()
    fun clickPro()
    fun clickConfirmDelete(favorite: Favorite)
    /**
     * update true reloads the data without redrawing the list.
     */
    fun getFavorites(update: Boolean)
    fun clickConfirmEditFavorite(favorite: Favorite, position: Int)
    fun share()
  }
}
