/*
 * Builds RegisterWithServers objects. Each get() takes a logger, the configuration and the State
 * from its providers, constructs the step with them, then applies member injection to it. The
 * static create method wires the providers into a new factory.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterWithServers_Factory implements Factory<RegisterWithServers> {
  private final MembersInjector<RegisterWithServers> membersInjector;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<Configuration> configProvider;
  private final Provider<State> stateProvider;

  public RegisterWithServers_Factory(
      MembersInjector<RegisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public RegisterWithServers get() {
    // A new step is built on every call. The objects passed in are shared with other steps only as
    // far as the providers' scoping makes them shared.
    RegisterWithServers instance = new RegisterWithServers(explicitLoggerProvider.get(), configProvider.get(), stateProvider.get());
    // Member injection runs after the constructor, on the finished object, before it is handed
    // out.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisterWithServers> create(
      MembersInjector<RegisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    return new RegisterWithServers_Factory(membersInjector, explicitLoggerProvider, configProvider, stateProvider);
  }
}
