/*
 * Repository contract that reuses every local-source operation and defines the callback that loads
 * report through.
 */
package br.com.rf.ndnp.data

import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource
import br.com.rf.ndnp.model.Favorite

interface IFavoritesDataSource : IFavoritesLocalDataSource {

    interface LoadFavoritesCallback {
        fun onFavoritesLoaded(favorites: ArrayList<Favorite>)

        fun onDataNotAvailable()
    }
}
