/*
 * Builds UnregisterFromGoogle objects. Each get() takes the GCM utility provider, the logger and
 * the State from its providers, constructs the step with them, then applies member injection. The
 * static create method wires the providers into a new factory; the constructor only stores them.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnregisterFromGoogle_Factory implements Factory<UnregisterFromGoogle> {
  private final MembersInjector<UnregisterFromGoogle> membersInjector;
  private final Provider<GcmUtilsProvider> gcmUtilsProviderProvider;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<State> stateProvider;

  public UnregisterFromGoogle_Factory(
      MembersInjector<UnregisterFromGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<State> stateProvider) {
    // These null checks run only when the JVM enables assertions. Without them, a null provider is
    // stored and fails when get() first calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert gcmUtilsProviderProvider != null;
    this.gcmUtilsProviderProvider = gcmUtilsProviderProvider;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public UnregisterFromGoogle get() {
    // Providers are asked again on every get(), in argument order. Whether steps share the same
    // State or logger depends on the providers' scoping.
    UnregisterFromGoogle instance = new UnregisterFromGoogle(gcmUtilsProviderProvider.get(), explicitLoggerProvider.get(), stateProvider.get());
    // Member injection needs the constructed object, so it comes second; the object is returned
    // only after both steps.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UnregisterFromGoogle> create(
      MembersInjector<UnregisterFromGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<State> stateProvider) {
    return new UnregisterFromGoogle_Factory(membersInjector, gcmUtilsProviderProvider, explicitLoggerProvider, stateProvider);
  }
}
