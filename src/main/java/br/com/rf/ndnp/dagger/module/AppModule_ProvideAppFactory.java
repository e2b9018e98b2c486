/*
 * Supplies the AppApplication from the module's provideApp, through either get() or the static
 * helper. The module is asked again on each call, since nothing here is cached.
 */
package br.com.rf.ndnp.dagger.module;

import br.com.rf.ndnp.AppApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppFactory implements Factory<AppApplication> {
  private final AppModule module;

  public AppModule_ProvideAppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppApplication get() {
    return provideApp(module);
  }

  public static AppModule_ProvideAppFactory create(AppModule module) {
    return new AppModule_ProvideAppFactory(module);
  }

  public static AppApplication provideApp(AppModule instance) {
    // A null result from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
