/*
 * Creates a PelnenixAccountAuthenticator from five providers, then runs the members injector on it
 * before returning it. Each get() therefore does both constructor injection and member injection.
 * Every call yields a new instance and nothing is cached here; create only wraps the constructor.
 */
package com.pelnenix.sdk.auth;

import android.content.Context;

import com.pelnenix.sdk.legacy.auth.LegacyAuthApi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixAccountAuthenticator_Factory implements Factory<PelnenixAccountAuthenticator> {
  private final MembersInjector<PelnenixAccountAuthenticator> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<PelnenixAccountAuthenticatorImpl> pelnenixAccountAuthenticatorImplProvider;

  private final Provider<PelnenixAccountManager> pelnenixAccountManagerProvider;

  private final Provider<AndroidAccountManagerHelper> accountManagerHelperProvider;

  private final Provider<LegacyAuthApi> legacyAuthApiProvider;

  public PelnenixAccountAuthenticator_Factory(
      MembersInjector<PelnenixAccountAuthenticator> membersInjector,
      Provider<Context> contextProvider,
      Provider<PelnenixAccountAuthenticatorImpl> pelnenixAccountAuthenticatorImplProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider,
      Provider<AndroidAccountManagerHelper> accountManagerHelperProvider,
      Provider<LegacyAuthApi> legacyAuthApiProvider) {
    // These null checks run only with assertions enabled. Otherwise a null argument is stored as
    // is and only fails on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert pelnenixAccountAuthenticatorImplProvider != null;
    this.pelnenixAccountAuthenticatorImplProvider = pelnenixAccountAuthenticatorImplProvider;
    assert pelnenixAccountManagerProvider != null;
    this.pelnenixAccountManagerProvider = pelnenixAccountManagerProvider;
    assert accountManagerHelperProvider != null;
    this.accountManagerHelperProvider = accountManagerHelperProvider;
    assert legacyAuthApiProvider != null;
    this.legacyAuthApiProvider = legacyAuthApiProvider;
  }

  @Override
  public PelnenixAccountAuthenticator get() {
    // Each provider is asked once per call, in the order of the constructor's parameters.
    PelnenixAccountAuthenticator instance = new PelnenixAccountAuthenticator(
        contextProvider.get(),
        pelnenixAccountAuthenticatorImplProvider.get(),
        pelnenixAccountManagerProvider.get(),
        accountManagerHelperProvider.get(),
        legacyAuthApiProvider.get());
    // Member injection has to follow construction because it works on the built instance. Anything
    // it sets is therefore not yet available inside the constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PelnenixAccountAuthenticator> create(
      MembersInjector<PelnenixAccountAuthenticator> membersInjector,
      Provider<Context> contextProvider,
      Provider<PelnenixAccountAuthenticatorImpl> pelnenixAccountAuthenticatorImplProvider,
      Provider<PelnenixAccountManager> pelnenixAccountManagerProvider,
      Provider<AndroidAccountManagerHelper> accountManagerHelperProvider,
      Provider<LegacyAuthApi> legacyAuthApiProvider) {
    return new PelnenixAccountAuthenticator_Factory(
        membersInjector, contextProvider, pelnenixAccountAuthenticatorImplProvider, pelnenixAccountManagerProvider, accountManagerHelperProvider, legacyAuthApiProvider);
  }
}
