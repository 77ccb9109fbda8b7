/*
 * Dagger factory that builds a FacebookService from three providers, fetching a fresh context,
 * configuration and EventBus on each get.
 */
package com.pelnenix.sdk.auth;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class FacebookService_Factory implements Factory<FacebookService> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider;
  private final Provider<EventBus> eventBusProvider;

  public FacebookService_Factory(Provider<Context> contextProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<EventBus> eventBusProvider) {
    // Asserts only run when assertions are enabled; with them off, a null provider is stored and
    // fails later in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert foundationConfigurationProvider != null;
    this.foundationConfigurationProvider = foundationConfigurationProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Nothing is cached here: each call builds another FacebookService whose constructor registers
   * it on the EventBus, so two calls give two sign-out subscribers.
   */
  @Override
  public FacebookService get() {
    return new FacebookService(
        contextProvider.get(), foundationConfigurationProvider.get(), eventBusProvider.get());
  }

  public static Factory<FacebookService> create(Provider<Context> contextProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<EventBus> eventBusProvider) {
    return new FacebookService_Factory(
        contextProvider, foundationConfigurationProvider, eventBusProvider);
  }
}
