/*
 * Builds a new AndroidAccountManagerHelper on each get(), taking an AccountManager and a Gson from
 * their providers at that moment. create() is a static shortcut for the constructor. The
 * constructor's null asserts run only with assertions enabled; otherwise a null provider is stored
 * and fails at the first get().
 */
package com.pelnenix.sdk.auth;

import android.accounts.AccountManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidAccountManagerHelper_Factory implements Factory<AndroidAccountManagerHelper> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<Gson> gsonProvider;
  public AndroidAccountManagerHelper_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<Gson> gsonProvider) {
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AndroidAccountManagerHelper get() {  
    return new AndroidAccountManagerHelper(accountManagerProvider.get(), gsonProvider.get());
  }

  public static Factory<AndroidAccountManagerHelper> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<Gson> gsonProvider) {  
      return new AndroidAccountManagerHelper_Factory(accountManagerProvider, gsonProvider);
  }

}
