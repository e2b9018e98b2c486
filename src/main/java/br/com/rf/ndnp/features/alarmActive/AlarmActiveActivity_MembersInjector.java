package br.com.rf.ndnp.features.alarmActive;

import br.com.rf.ndnp.util.AnalyticsHelper;

/**
 * Sets the @Inject fields of AlarmActiveActivity for DaggerAppComponent, as Dagger's generated
 * injector would (no annotation processor runs here).
 */
public final class AlarmActiveActivity_MembersInjector {

  private AlarmActiveActivity_MembersInjector() {}

  public static void injectMAnalyticsHelper(
      AlarmActiveActivity instance, AnalyticsHelper mAnalyticsHelper) {
    instance.mAnalyticsHelper = mAnalyticsHelper;
  }
}
