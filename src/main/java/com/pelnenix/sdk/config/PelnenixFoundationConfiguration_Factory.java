/*
 * Creates a PelnenixFoundationConfiguration for dagger from five providers: context, Foundation
 * configuration, debug flag, version code and version name. The providers are kept at construction
 * and queried only inside get(), so every get() builds a new instance with a new session ID and
 * whatever values the providers give at that moment.
 */
package com.pelnenix.sdk.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixFoundationConfiguration_Factory implements Factory<PelnenixFoundationConfiguration> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixConfiguration<Foundation>> configProvider;
  private final Provider<Boolean> isDebugBuildProvider;
  private final Provider<Integer> versionCodeProvider;
  private final Provider<String> versionNameProvider;

  public PelnenixFoundationConfiguration_Factory(Provider<Context> contextProvider, Provider<PelnenixConfiguration<Foundation>> configProvider, Provider<Boolean> isDebugBuildProvider, Provider<Integer> versionCodeProvider, Provider<String> versionNameProvider) {  
    // Checked only when Java assertions are enabled; with them off, a null provider is stored and
    // fails later in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert isDebugBuildProvider != null;
    this.isDebugBuildProvider = isDebugBuildProvider;
    assert versionCodeProvider != null;
    this.versionCodeProvider = versionCodeProvider;
    assert versionNameProvider != null;
    this.versionNameProvider = versionNameProvider;
  }

  @Override
  public PelnenixFoundationConfiguration get() {  
    // The Boolean and Integer provider values are unboxed here into the constructor's boolean and
    // int, so a provider returning null throws NullPointerException.
    return new PelnenixFoundationConfiguration(contextProvider.get(), configProvider.get(), isDebugBuildProvider.get(), versionCodeProvider.get(), versionNameProvider.get());  
  }

  public static Factory<PelnenixFoundationConfiguration> create(Provider<Context> contextProvider, Provider<PelnenixConfiguration<Foundation>> configProvider, Provider<Boolean> isDebugBuildProvider, Provider<Integer> versionCodeProvider, Provider<String> versionNameProvider) {  
    return new PelnenixFoundationConfiguration_Factory(contextProvider, configProvider, isDebugBuildProvider, versionCodeProvider, versionNameProvider);  
  }
}
