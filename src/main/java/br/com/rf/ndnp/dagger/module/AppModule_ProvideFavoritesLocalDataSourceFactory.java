/*
 * Supplies the IFavoritesLocalDataSource from the module's provideFavoritesLocalDataSource. It
 * takes no other dependencies, which makes it the root the data source factory builds on.
 */
package br.com.rf.ndnp.dagger.module;

import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFavoritesLocalDataSourceFactory
    implements Factory<IFavoritesLocalDataSource> {
  private final AppModule module;

  public AppModule_ProvideFavoritesLocalDataSourceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IFavoritesLocalDataSource get() {
    return provideFavoritesLocalDataSource(module);
  }

  public static AppModule_ProvideFavoritesLocalDataSourceFactory create(AppModule module) {
    return new AppModule_ProvideFavoritesLocalDataSourceFactory(module);
  }

  public static IFavoritesLocalDataSource provideFavoritesLocalDataSource(AppModule instance) {
    // A null store from the module throws NullPointerException here, so this factory cannot pass a
    // null store on to the data source factory.
    return Preconditions.checkNotNull(
        instance.provideFavoritesLocalDataSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
