/*
 * Dagger bindings that build the favorites repository on top of a local store tied to the
 * application context, plus an AnalyticsHelper built from the same application.
 */
package br.com.rf.ndnp.dagger.module

import br.com.rf.ndnp.AppApplication
import br.com.rf.ndnp.data.FavoritesRepository
import br.com.rf.ndnp.data.IFavoritesDataSource
import br.com.rf.ndnp.data.local.FavoritesLocalDataSource
import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource
import br.com.rf.ndnp.util.AnalyticsHelper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(val app: AppApplication) {

    @Provides
    @Singleton
    fun provideApp() = app

    /**
     * The argument comes from provideFavoritesLocalDataSource, so the repository wraps the same
     * scoped local store that is injected elsewhere.
     */
    @Provides
    @Singleton
    fun provideDataSource(favoriteLocalDataSource: IFavoritesLocalDataSource) : IFavoritesDataSource = FavoritesRepository(favoriteLocalDataSource)

    @Provides
    @Singleton
    fun provideFavoritesLocalDataSource() : IFavoritesLocalDataSource = FavoritesLocalDataSource(app)

    @Provides
    @Singleton
    fun provideAnalyticsHelp() : AnalyticsHelper = AnalyticsHelper(app)

}
