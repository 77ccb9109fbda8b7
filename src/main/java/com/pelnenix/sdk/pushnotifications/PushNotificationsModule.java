/*
 * Dagger module that exposes the server-configuration map supplied by whoever builds the module.
 */
package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;

import dagger.Module;
import dagger.Provides;

import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

@Module
public class PushNotificationsModule {

    private final Provider<Map<String, PerServerConfiguration>> serverConfigProvider;

    public PushNotificationsModule(Provider<Map<String, PerServerConfiguration>> serverConfigProvider) {
        this.serverConfigProvider = serverConfigProvider;
    }

    @Provides
    @Singleton
    public Map<String, PerServerConfiguration> provideServerConfigurations() {
        return serverConfigProvider.get();
    }
}
