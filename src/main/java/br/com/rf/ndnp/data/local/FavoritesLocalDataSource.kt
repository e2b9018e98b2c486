/*
 * Stores the whole favorites list as one Gson-serialized FavoriteWrapper in preferences through
 * PreferenceHelper; each change reads that list, edits it in memory and rewrites it in full.
 */
package br.com.rf.ndnp.data.local

import android.content.Context

import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.model.Favorite
import br.com.rf.ndnp.model.FavoriteWrapper
import br.com.rf.ndnp.util.PreferenceHelper

import com.google.gson.Gson

class FavoritesLocalDataSource(private val mContext: Context) : IFavoritesLocalDataSource {

    override fun getFavorites(callback: IFavoritesDataSource.LoadFavoritesCallback) {

        val wrapper = Gson().fromJson(PreferenceHelper.Favorites.getFavorites(mContext), FavoriteWrapper::class.java)

        // An empty saved list is reported the same as nothing saved, so callers never receive an
        // empty list.
        if (wrapper == null || wrapper.favorites.isEmpty())
            callback.onDataNotAvailable()
        else
            callback.onFavoritesLoaded(wrapper.favorites)
    }

    private fun getFavorites(): FavoriteWrapper? = Gson().fromJson(PreferenceHelper.Favorites.getFavorites(mContext), FavoriteWrapper::class.java)

    override fun saveFavorites(favorites: ArrayList<Favorite>) {
        val wrapper = FavoriteWrapper(favorites)
        // Clears the stored entry before writing the new JSON, so the list is replaced rather than
        // merged.
        deleteAllFavorites()
        PreferenceHelper.Favorites.saveFavorites(mContext, Gson().toJson(wrapper))
    }

    override fun saveFavorite(favorite: Favorite) {
        // With [a, b] stored, saving c rewrites [a, b, c]; with nothing stored, it writes [c].
        getFavorites(object : IFavoritesDataSource.LoadFavoritesCallback {
            override fun onFavoritesLoaded(favorites: ArrayList<Favorite>) {
                favorites.add(favorite)
                saveFavorites(favorites)
            }

            override fun onDataNotAvailable() {
                saveFavorites(arrayListOf(favorite))
            }
        })
    }

    override fun deleteAllFavorites() {
        PreferenceHelper.Favorites.deleteAll(mContext)
    }

    override fun deleteFavorite(favorite: Favorite) {
        val fav = getFavorites()

        if (fav == null || fav.favorites.isEmpty())
            return

        // Removes the first element equal to favorite under Favorite's equals; if none matches,
        // the unchanged list is still rewritten.
        fav.favorites.remove(favorite)

        saveFavorites(fav.favorites)
    }
}
