/*
 * Builds LegacyAuthApi from seven providers: each get() asks every provider for a value and passes
 * the user service, legacy user service, event bus, foundation configuration, Facebook service,
 * main API client and legacy API client, in the constructor's parameter order. Each call creates a
 * new instance, and the class's singleton scope is not applied here, so the constructor's side
 * effect of registering on the EventBus when legacy auth is enabled repeats on every call.
 * create() is a static shortcut to the constructor.
 */
package com.pelnenix.sdk.legacy.auth;

import com.pelnenix.sdk.auth.FacebookService;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.legacy.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class LegacyAuthApi_Factory implements Factory<LegacyAuthApi> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<LegacyUserService> legacyUserServiceProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PelnenixFoundationConfiguration> configProvider;

  private final Provider<FacebookService> facebookServiceProvider;

  private final Provider<PelnenixAPIClient> apiClientProvider;

  private final Provider<PelnenixLegacyAPIClient> legacyApiClientProvider;

  public LegacyAuthApi_Factory(
      Provider<UserService> userServiceProvider,
      Provider<LegacyUserService> legacyUserServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<PelnenixAPIClient> apiClientProvider,
      Provider<PelnenixLegacyAPIClient> legacyApiClientProvider) {
    // Asserts run only when assertions are enabled; otherwise a null provider is kept and fails on
    // the first get().
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert legacyUserServiceProvider != null;
    this.legacyUserServiceProvider = legacyUserServiceProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert facebookServiceProvider != null;
    this.facebookServiceProvider = facebookServiceProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert legacyApiClientProvider != null;
    this.legacyApiClientProvider = legacyApiClientProvider;
  }

  @Override
  public LegacyAuthApi get() {
    // Each provider is asked anew on every call, so unscoped dependencies would also be rebuilt
    // per instance.
    return new LegacyAuthApi(
        userServiceProvider.get(), legacyUserServiceProvider.get(), eventBusProvider.get(), configProvider.get(), facebookServiceProvider.get(), apiClientProvider.get(), legacyApiClientProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same seven providers.
   */
  public static Factory<LegacyAuthApi> create(
      Provider<UserService> userServiceProvider,
      Provider<LegacyUserService> legacyUserServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<PelnenixAPIClient> apiClientProvider,
      Provider<PelnenixLegacyAPIClient> legacyApiClientProvider) {
    return new LegacyAuthApi_Factory(userServiceProvider, legacyUserServiceProvider, eventBusProvider, configProvider, facebookServiceProvider, apiClientProvider, legacyApiClientProvider);
  }
}
