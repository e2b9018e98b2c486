/*
 * Builds an IFavoritesDataSource in two steps: it draws a local favorites store from the provider
 * it was given, then passes that store to the module's provideDataSource. The factory does no
 * caching of its own. Whether each get() sees the same store depends on that provider, which the
 * component wraps in DoubleCheck so that one store is shared.
 */
package br.com.rf.ndnp.dagger.module;

import br.com.rf.ndnp.data.IFavoritesDataSource;
import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataSourceFactory implements Factory<IFavoritesDataSource> {
  private final AppModule module;

  private final Provider<IFavoritesLocalDataSource> favoriteLocalDataSourceProvider;

  public AppModule_ProvideDataSourceFactory(
      AppModule module, Provider<IFavoritesLocalDataSource> favoriteLocalDataSourceProvider) {
    this.module = module;
    this.favoriteLocalDataSourceProvider = favoriteLocalDataSourceProvider;
  }

  @Override
  public IFavoritesDataSource get() {
    // The local store is fetched on every call, so a null provider passed at construction only
    // fails here, not in create.
    return provideDataSource(module, favoriteLocalDataSourceProvider.get());
  }

  public static AppModule_ProvideDataSourceFactory create(
      AppModule module, Provider<IFavoritesLocalDataSource> favoriteLocalDataSourceProvider) {
    return new AppModule_ProvideDataSourceFactory(module, favoriteLocalDataSourceProvider);
  }

  public static IFavoritesDataSource provideDataSource(
      AppModule instance, IFavoritesLocalDataSource favoriteLocalDataSource) {
    // A null data source from the module throws NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(
        instance.provideDataSource(favoriteLocalDataSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
