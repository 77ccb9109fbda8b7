/*
 * Builds RegisterWithGoogle objects for the injector. It holds one provider for each constructor
 * argument. Each get() asks every provider for a value, passes the five values to the constructor,
 * then runs the members injector on the new object before returning it. The static create method
 * puts a new factory together from the providers; the constructor only stores them.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterWithGoogle_Factory implements Factory<RegisterWithGoogle> {
  private final MembersInjector<RegisterWithGoogle> membersInjector;
  private final Provider<GcmUtilsProvider> gcmUtilsProviderProvider;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<Configuration> configProvider;
  private final Provider<State> stateProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  public RegisterWithGoogle_Factory(
      MembersInjector<RegisterWithGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    // These null checks run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored as it is and fails later, when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert gcmUtilsProviderProvider != null;
    this.gcmUtilsProviderProvider = gcmUtilsProviderProvider;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert foundationConfigProvider != null;
    this.foundationConfigProvider = foundationConfigProvider;
  }

  @Override
  public RegisterWithGoogle get() {
    // The providers are called in argument order on every get(). Whether two calls share a logger,
    // State or configuration depends on how each provider is scoped, not on this factory.
    RegisterWithGoogle instance = new RegisterWithGoogle(gcmUtilsProviderProvider.get(), explicitLoggerProvider.get(), configProvider.get(), stateProvider.get(), foundationConfigProvider.get());
    // Member injection has to come after construction because it fills fields and methods of an
    // object that already exists. By this point the constructor-injected values are set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisterWithGoogle> create(
      MembersInjector<RegisterWithGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    return new RegisterWithGoogle_Factory(membersInjector, gcmUtilsProviderProvider, explicitLoggerProvider, configProvider, stateProvider, foundationConfigProvider);
  }
}
