package br.com.rf.ndnp.features.alarm;

import br.com.rf.ndnp.util.AnalyticsHelper;

/**
 * Sets the @Inject fields of AlarmActivity for DaggerAppComponent, as Dagger's generated
 * injector would (no annotation processor runs here).
 */
public final class AlarmActivity_MembersInjector {

  private AlarmActivity_MembersInjector() {}

  public static void injectMAnalyticsHelper(
      AlarmActivity instance, AnalyticsHelper mAnalyticsHelper) {
    instance.mAnalyticsHelper = mAnalyticsHelper;
  }
}
