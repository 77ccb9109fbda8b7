/*
 * Supplies the map of push server configurations for Dagger by calling
 * PushNotificationsModule.provideServerConfigurations, and refuses a null result.
 */
package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;

import dagger.internal.Factory;

import java.util.Map;

public final class PushNotificationsModule_ProvideServerConfigurationsFactory implements Factory<Map<String, PerServerConfiguration>> {
  private final PushNotificationsModule module;

  public PushNotificationsModule_ProvideServerConfigurationsFactory(PushNotificationsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Map<String, PerServerConfiguration> get() {
    // Nothing is cached here: each get() calls the module again. Two calls give different maps if
    // the module builds a new one each time.
    Map<String, PerServerConfiguration> provided = module.provideServerConfigurations();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Map<String, PerServerConfiguration>> create(PushNotificationsModule module) {
    return new PushNotificationsModule_ProvideServerConfigurationsFactory(module);
  }
}
