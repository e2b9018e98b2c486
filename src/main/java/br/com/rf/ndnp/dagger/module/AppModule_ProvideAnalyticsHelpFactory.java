/*
 * Supplies an AnalyticsHelper by calling the module's provideAnalyticsHelp, either through an
 * instance's get() or through the static helper. The factory caches nothing, so each get() asks
 * the module again; sharing comes only from the caching wrapper the component adds.
 */
package br.com.rf.ndnp.dagger.module;

import br.com.rf.ndnp.util.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAnalyticsHelpFactory implements Factory<AnalyticsHelper> {
  private final AppModule module;

  public AppModule_ProvideAnalyticsHelpFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsHelper get() {
    return provideAnalyticsHelp(module);
  }

  public static AppModule_ProvideAnalyticsHelpFactory create(AppModule module) {
    return new AppModule_ProvideAnalyticsHelpFactory(module);
  }

  public static AnalyticsHelper provideAnalyticsHelp(AppModule instance) {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of handing null to an injected field.
    return Preconditions.checkNotNull(
        instance.provideAnalyticsHelp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
