package br.com.rf.ndnp.features.addFavorite;

import br.com.rf.ndnp.data.IFavoritesDataSource;
import br.com.rf.ndnp.util.AnalyticsHelper;

/**
 * Sets the @Inject fields of AddFavoriteActivity for DaggerAppComponent, as Dagger's generated
 * injector would (no annotation processor runs here).
 */
public final class AddFavoriteActivity_MembersInjector {

  private AddFavoriteActivity_MembersInjector() {}

  public static void injectMFavoriteDataSource(
      AddFavoriteActivity instance, IFavoritesDataSource mFavoriteDataSource) {
    instance.mFavoriteDataSource = mFavoriteDataSource;
  }

  public static void injectMAnalyticsHelper(
      AddFavoriteActivity instance, AnalyticsHelper mAnalyticsHelper) {
    instance.mAnalyticsHelper = mAnalyticsHelper;
  }
}
