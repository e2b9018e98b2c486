package br.com.rf.ndnp.features.config;

import br.com.rf.ndnp.util.AnalyticsHelper;

/**
 * Sets the @Inject fields of ConfigActivity for DaggerAppComponent, as Dagger's generated
 * injector would (no annotation processor runs here).
 */
public final class ConfigActivity_MembersInjector {

  private ConfigActivity_MembersInjector() {}

  public static void injectMAnalyticsHelper(
      ConfigActivity instance, AnalyticsHelper mAnalyticsHelper) {
    instance.mAnalyticsHelper = mAnalyticsHelper;
  }
}
