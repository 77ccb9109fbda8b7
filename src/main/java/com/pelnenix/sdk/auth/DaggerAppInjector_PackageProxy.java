/*
 * Exposes public Provider fields for four auth types, giving code in this package one holder
 * through which to reach them.
 */
package com.pelnenix.sdk.auth;

import javax.inject.Provider;

public final class DaggerAppInjector_PackageProxy {
  public Provider<AuthApi> authApiProvider;

  public Provider<PelnenixAccountManager> pelnenixAccountManagerProvider;

  public Provider<PelnenixAccountAuthenticatorImpl> pelnenixAccountAuthenticatorImplProvider;

  public Provider<UserServiceApi> userServiceApiProvider;
}
