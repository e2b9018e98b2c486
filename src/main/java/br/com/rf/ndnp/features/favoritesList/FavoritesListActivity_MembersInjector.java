package br.com.rf.ndnp.features.favoritesList;

import br.com.rf.ndnp.data.IFavoritesDataSource;
import br.com.rf.ndnp.util.AnalyticsHelper;

/**
 * Sets the @Inject fields of FavoritesListActivity for DaggerAppComponent, as Dagger's generated
 * injector would (no annotation processor runs here).
 */
public final class FavoritesListActivity_MembersInjector {

  private FavoritesListActivity_MembersInjector() {}

  public static void injectMIFavoritesDataSource(
      FavoritesListActivity instance, IFavoritesDataSource mIFavoritesDataSource) {
    instance.mIFavoritesDataSource = mIFavoritesDataSource;
  }

  public static void injectMAnalyticsHelper(
      FavoritesListActivity instance, AnalyticsHelper mAnalyticsHelper) {
    instance.mAnalyticsHelper = mAnalyticsHelper;
  }
}
