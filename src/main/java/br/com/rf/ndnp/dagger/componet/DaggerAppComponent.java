/*
 * Wires the app's object graph. A required AppModule, given through Builder, feeds three factories
 * whose results are each cached, so every activity injected by one component shares one local
 * favorites store, one favorites data source built on that store, and one AnalyticsHelper. Each
 * inject method hands the activity to its MembersInjector setters, which draw values from the
 * cached providers. The data source is created lazily on the first injection that needs it, and
 * creating it also creates the local store. Callers must run builder().appModule(...).build()
 * before any injection.
 */
package br.com.rf.ndnp.dagger.componet;

import br.com.rf.ndnp.AppApplication;
import br.com.rf.ndnp.dagger.module.AppModule;
import br.com.rf.ndnp.dagger.module.AppModule_ProvideAnalyticsHelpFactory;
import br.com.rf.ndnp.dagger.module.AppModule_ProvideDataSourceFactory;
import br.com.rf.ndnp.dagger.module.AppModule_ProvideFavoritesLocalDataSourceFactory;
import br.com.rf.ndnp.data.IFavoritesDataSource;
import br.com.rf.ndnp.data.local.IFavoritesLocalDataSource;
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity;
import br.com.rf.ndnp.features.addFavorite.AddFavoriteActivity_MembersInjector;
import br.com.rf.ndnp.features.alarm.AlarmActivity;
import br.com.rf.ndnp.features.alarm.AlarmActivity_MembersInjector;
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity;
import br.com.rf.ndnp.features.alarmActive.AlarmActiveActivity_MembersInjector;
import br.com.rf.ndnp.features.config.ConfigActivity;
import br.com.rf.ndnp.features.config.ConfigActivity_MembersInjector;
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity;
import br.com.rf.ndnp.features.favoritesList.FavoritesListActivity_MembersInjector;
import br.com.rf.ndnp.util.AnalyticsHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Set once in initialize. Because DoubleCheck wraps each one, get() returns the same instance
   * every time for the life of this component.
   */
  private Provider<IFavoritesLocalDataSource> provideFavoritesLocalDataSourceProvider;

  private Provider<IFavoritesDataSource> provideDataSourceProvider;

  private Provider<AnalyticsHelper> provideAnalyticsHelpProvider;

  /**
   * Private, so only Builder.build creates a component, and it does so only after the module has
   * been checked.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    // The local store is wrapped first because its provider is passed into the data source factory
    // below. If these two assignments were swapped, that factory would hold a null provider and
    // its get() would fail.
    this.provideFavoritesLocalDataSourceProvider =
        DoubleCheck.provider(
            AppModule_ProvideFavoritesLocalDataSourceFactory.create(appModuleParam));
    this.provideDataSourceProvider =
        DoubleCheck.provider(
            AppModule_ProvideDataSourceFactory.create(
                appModuleParam, provideFavoritesLocalDataSourceProvider));
    this.provideAnalyticsHelpProvider =
        DoubleCheck.provider(AppModule_ProvideAnalyticsHelpFactory.create(appModuleParam));
  }

  /**
   * Nothing is injected into the application, so this call has no effect.
   */
  @Override
  public void inject(AppApplication app) {}

  @Override
  public void inject(FavoritesListActivity favoritesListActivity) {
    injectFavoritesListActivity(favoritesListActivity);
  }

  @Override
  public void inject(AddFavoriteActivity addFavoriteActivity) {
    injectAddFavoriteActivity(addFavoriteActivity);
  }

  @Override
  public void inject(AlarmActiveActivity alarmActiveActivity) {
    injectAlarmActiveActivity(alarmActiveActivity);
  }

  @Override
  public void inject(AlarmActivity alarmActivity) {
    injectAlarmActivity(alarmActivity);
  }

  @Override
  public void inject(ConfigActivity configActivity) {
    injectConfigActivity(configActivity);
  }

  /**
   * Sets both the data source and the analytics helper. The first injection to reach
   * provideDataSourceProvider.get() creates the local store and the data source; later activities
   * reuse them.
   */
  private FavoritesListActivity injectFavoritesListActivity(
      FavoritesListActivity favoritesListActivityParam) {
    FavoritesListActivity_MembersInjector.injectMIFavoritesDataSource(
        favoritesListActivityParam, provideDataSourceProvider.get());
    FavoritesListActivity_MembersInjector.injectMAnalyticsHelper(
        favoritesListActivityParam, provideAnalyticsHelpProvider.get());
    return favoritesListActivityParam;
  }

  private AddFavoriteActivity injectAddFavoriteActivity(
      AddFavoriteActivity addFavoriteActivityParam) {
    AddFavoriteActivity_MembersInjector.injectMFavoriteDataSource(
        addFavoriteActivityParam, provideDataSourceProvider.get());
    AddFavoriteActivity_MembersInjector.injectMAnalyticsHelper(
        addFavoriteActivityParam, provideAnalyticsHelpProvider.get());
    return addFavoriteActivityParam;
  }

  /**
   * AlarmActiveActivity, AlarmActivity and ConfigActivity receive only the shared analytics
   * helper, so injecting them never creates the favorites data source.
   */
  private AlarmActiveActivity injectAlarmActiveActivity(
      AlarmActiveActivity alarmActiveActivityParam) {
    AlarmActiveActivity_MembersInjector.injectMAnalyticsHelper(
        alarmActiveActivityParam, provideAnalyticsHelpProvider.get());
    return alarmActiveActivityParam;
  }

  private AlarmActivity injectAlarmActivity(AlarmActivity alarmActivityParam) {
    AlarmActivity_MembersInjector.injectMAnalyticsHelper(
        alarmActivityParam, provideAnalyticsHelpProvider.get());
    return alarmActivityParam;
  }

  private ConfigActivity injectConfigActivity(ConfigActivity configActivityParam) {
    ConfigActivity_MembersInjector.injectMAnalyticsHelper(
        configActivityParam, provideAnalyticsHelpProvider.get());
    return configActivityParam;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * A null module throws NullPointerException here, at the call, rather than later in build.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // If appModule was never called, this throws IllegalStateException, so a component without a
      // module cannot be created.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
