/*
 * Dagger-style factory that builds a new OAuthResolver on every get() call, pulling each of its
 * seven dependencies from its own Provider at that moment rather than at factory construction. The
 * providers are stored once and never replaced. This class does not apply the @Singleton scope
 * itself; each get() returns a fresh instance. The static create method produces the same factory
 * as the constructor, typed as the Factory interface.
 */
package com.pelnenix.sdk.auth;

import android.accounts.AccountManager;
import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class OAuthResolver_Factory implements Factory<OAuthResolver> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<PelnenixAccountManager> pelnenixAccountManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PelnenixFoundationConfiguration> configProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PelnenixAccountAuthenticatorImpl> accountAuthenticatorProvider;

  public OAuthResolver_Factory(
      Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixAccountAuthenticatorImpl> accountAuthenticatorProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails later with a NullPointerException in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert authApiProvider != null;
    this.authApiProvider = authApiProvider;
    assert pelnenixAccountManagerProvider != null;
    this.pelnenixAccountManagerProvider = pelnenixAccountManagerProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert accountAuthenticatorProvider != null;
    this.accountAuthenticatorProvider = accountAuthenticatorProvider;
  }

  @Override
  public OAuthResolver get() {
    // The arguments must stay in the same order as the OAuthResolver constructor's parameters,
    // since several share no type that would catch a swap.
    return
        new OAuthResolver(
            contextProvider.get(),
            authApiProvider.get(),
            pelnenixAccountManagerProvider.get(),
            accountManagerProvider.get(),
            configProvider.get(),
            eventBusProvider.get(),
            accountAuthenticatorProvider.get());
  }

  /**
   * Returns the interface type so callers depend only on Factory, not on this class.
   */
  public static Factory<OAuthResolver> create(
      Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixAccountAuthenticatorImpl> accountAuthenticatorProvider) {
    return new OAuthResolver_Factory(
        contextProvider,
        authApiProvider,
        pelnenixAccountManagerProvider,
        accountManagerProvider,
        configProvider,
        eventBusProvider,
        accountAuthenticatorProvider);
  }
}
