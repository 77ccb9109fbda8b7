/*
 * Supplies the app's PelnenixConfiguration<ConfigData> to Dagger. get() asks the AppModule held
 * since construction for a value on every call and rejects a null result, so a bad module method
 * fails where it is used.
 */
package com.pelnenix.flashcards.app;

import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.sdk.config.PelnenixConfiguration;

import dagger.internal.Factory;

public final class AppModule_ProvideConfigDataPelnenixConfigurationFactory implements Factory<PelnenixConfiguration<ConfigData>> {
  private final AppModule module;

  public AppModule_ProvideConfigDataPelnenixConfigurationFactory(AppModule module) {
    // Java assertions are off unless enabled at run time, so a null module is normally caught only
    // when get() dereferences it.
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixConfiguration<ConfigData> get() {
    PelnenixConfiguration<ConfigData> provided = module.provideConfigDataPelnenixConfiguration();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixConfiguration<ConfigData>> create(AppModule module) {
    return new AppModule_ProvideConfigDataPelnenixConfigurationFactory(module);
  }
}
