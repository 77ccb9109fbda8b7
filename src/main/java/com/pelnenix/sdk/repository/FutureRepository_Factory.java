package com.pelnenix.sdk.repository;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new FutureRepository, registered on the bus; the injector
 * scopes it.
 */
public final class FutureRepository_Factory implements Factory<FutureRepository> {
  private final Provider<EventBus> eventBusProvider;

  public FutureRepository_Factory(Provider<EventBus> eventBusProvider) {
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public FutureRepository get() {
    return new FutureRepository(eventBusProvider.get());
  }

  public static Factory<FutureRepository> create(Provider<EventBus> eventBusProvider) {
    return new FutureRepository_Factory(eventBusProvider);
  }
}
