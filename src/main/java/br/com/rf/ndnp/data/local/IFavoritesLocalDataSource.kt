/*
 * Storage contract for favorites: loads report through a callback, while save and delete calls
 * return nothing.
 */
package br.com.rf.ndnp.data.local

import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.model.Favorite

interface IFavoritesLocalDataSource {

    fun getFavorites(callback: IFavoritesDataSource.LoadFavoritesCallback)

    fun saveFavorites(favorites: java.util.ArrayList<Favorite>)

    fun saveFavorite(favorite: Favorite)

    fun deleteAllFavorites()

    fun deleteFavorite(favorite: Favorite)
}
