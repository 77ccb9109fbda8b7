/*
 * Supplies PelnenixAccountManager instances to Dagger by pulling each of its eight dependencies
 * from an injected provider, and offers create as a static shortcut to the constructor.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.utils.PelnenixCookieManager;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Dagger factory for PelnenixAccountManager. It does not cache: every get() builds a new instance
 * from fresh provider values.
 */
public final class PelnenixAccountManager_Factory implements Factory<PelnenixAccountManager> {
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  /**
   * Current and previous app storage share the type PersistentStorage, so only parameter position
   * tells them apart; swapping them still compiles and hands the manager the wrong store.
   */
  private final Provider<PersistentStorage> currentAppStorageProvider;
  private final Provider<PersistentStorage> previousAppStorageProvider;
  private final Provider<PelnenixCookieManager> cookieManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  /**
   * Going through a provider means the provider's own scoping decides whether separate account
   * managers share one FacebookService.
   */
  private final Provider<FacebookService> facebookServiceProvider;
  private final Provider<AndroidAccountManagerHelper> accountManagerProvider;
  private final Provider<AuthenticationFailurePresenter> authenticationFailurePresenterProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until get() runs.
   */
  public PelnenixAccountManager_Factory(
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<PersistentStorage> currentAppStorageProvider,
      Provider<PersistentStorage> previousAppStorageProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<AndroidAccountManagerHelper> accountManagerProvider,
      Provider<AuthenticationFailurePresenter> authenticationFailurePresenterProvider) {
    // Each provider is null-checked only when Java assertions are enabled; otherwise a null is
    // stored and surfaces as a NullPointerException on the first get().
    assert configProvider != null;
    this.configProvider = configProvider;
    assert currentAppStorageProvider != null;
    this.currentAppStorageProvider = currentAppStorageProvider;
    assert previousAppStorageProvider != null;
    this.previousAppStorageProvider = previousAppStorageProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert facebookServiceProvider != null;
    this.facebookServiceProvider = facebookServiceProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert authenticationFailurePresenterProvider != null;
    this.authenticationFailurePresenterProvider = authenticationFailurePresenterProvider;
  }

  @Override
  public PelnenixAccountManager get() {
    // The argument order must match the PelnenixAccountManager constructor exactly. Every provider's
    // get() is called once per construction.
    return new PelnenixAccountManager(
        configProvider.get(),
        currentAppStorageProvider.get(),
        previousAppStorageProvider.get(),
        cookieManagerProvider.get(),
        eventBusProvider.get(),
        facebookServiceProvider.get(),
        accountManagerProvider.get(),
        authenticationFailurePresenterProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same eight providers in the same order.
   */
  public static Factory<PelnenixAccountManager> create(
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<PersistentStorage> currentAppStorageProvider,
      Provider<PersistentStorage> previousAppStorageProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<AndroidAccountManagerHelper> accountManagerProvider,
      Provider<AuthenticationFailurePresenter> authenticationFailurePresenterProvider) {
    // Arguments pass straight through, so their order must mirror this factory's constructor,
    // above all for the two storage providers.
    return new PelnenixAccountManager_Factory(
        configProvider,
        currentAppStorageProvider,
        previousAppStorageProvider,
        cookieManagerProvider,
        eventBusProvider,
        facebookServiceProvider,
        accountManagerProvider,
        authenticationFailurePresenterProvider);
  }
}
