/*
 * Dagger factory that constructs a new LegacyUserService on every get. It passes in storage, the
 * event bus, the cookie manager and the foundation configuration, each taken fresh from its
 * provider. Unlike the module factories, it calls the constructor directly and needs no null
 * check, because a constructor cannot return null.
 */
package com.pelnenix.sdk.legacy.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.utils.PelnenixCookieManager;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class LegacyUserService_Factory implements Factory<LegacyUserService> {
  private final Provider<PersistentStorage> storageProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<PelnenixCookieManager> cookieManagerProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public LegacyUserService_Factory(
      Provider<PersistentStorage> storageProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    // The asserts are checked only when assertions are enabled; otherwise a null provider surfaces
    // as a NullPointerException on the first get.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public LegacyUserService get() {
    // The provider order here must match the order of the LegacyUserService constructor's
    // parameters.
    return new LegacyUserService(storageProvider.get(), eventBusProvider.get(), cookieManagerProvider.get(), configProvider.get());
  }

  public static Factory<LegacyUserService> create(
      Provider<PersistentStorage> storageProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    return new LegacyUserService_Factory(storageProvider, eventBusProvider, cookieManagerProvider, configProvider);
  }
}
