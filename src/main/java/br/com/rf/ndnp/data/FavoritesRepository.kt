/*
 * Each save and delete call goes straight to the injected local source, and loads are relayed
 * through a wrapping callback, so callers of IFavoritesDataSource see the same outcome the local
 * source reports.
 */
package br.com.rf.ndnp.data

import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource
import br.com.rf.ndnp.model.Favorite

/**
 * Concrete implementation to load Favorites from the data sources.
 * <p></p>
 * For simplicity, this repository only uses the local data source.
 */
class    FavoritesRepository(
        private val mIFavoritesLocalDataSource: IFavoritesLocalDataSource) : IFavoritesDataSource {

    override fun getFavorites(callback: IFavoritesDataSource.LoadFavoritesCallback) {
        getFavoritesFromLocalDataSource(callback)
    }

    override fun saveFavorites(favorites: java.util.ArrayList<Favorite>) {
        mIFavoritesLocalDataSource.saveFavorites(favorites)
    }

    override fun saveFavorite(favorite: Favorite) {
        mIFavoritesLocalDataSource.saveFavorite(favorite)
    }

    override fun deleteAllFavorites() {
        mIFavoritesLocalDataSource.deleteAllFavorites()
    }

    override fun deleteFavorite(favorite: Favorite) {
        mIFavoritesLocalDataSource.deleteFavorite(favorite)
    }

    /**
     * Forwards both outcomes, a loaded list or no data, to the caller's callback; timing follows
     * the local source, and FavoritesLocalDataSource calls back before returning.
     */
    private fun getFavoritesFromLocalDataSource(callback: IFavoritesDataSource.LoadFavoritesCallback) {
        mIFavoritesLocalDataSource.getFavorites(object : IFavoritesDataSource.LoadFavoritesCallback {
            override fun onFavoritesLoaded(favorites: java.util.ArrayList<Favorite>) {
                callback.onFavoritesLoaded(favorites)
            }

            override fun onDataNotAvailable() {
                callback.onDataNotAvailable()
            }
        })
    }
}
