/*
 * Supplies NetworkLayer instances for Dagger from three providers, one for each constructor
 * argument. get() calls each provider and constructs a new NetworkLayer on every call. Because
 * that constructor builds and starts its own RequestQueue, each call yields a separate queue and
 * thread pool.
 */
package com.pelnenix.sdk.network.apiclient;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link NetworkLayer}.
 */
public final class NetworkLayer_Factory implements Factory<NetworkLayer> {
    private final Provider<Context> contextProvider;
    private final Provider<MainThreadExecutor> executorProvider;
    private final Provider<PelnenixFoundationConfiguration> configProvider;

    public NetworkLayer_Factory(
            Provider<Context> contextProvider,
            Provider<MainThreadExecutor> executorProvider,
            Provider<PelnenixFoundationConfiguration> configProvider) {
        // These null checks run only when Java assertions are enabled; otherwise a null provider
        // fails later, when get() calls it.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert executorProvider != null;
        this.executorProvider = executorProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override public NetworkLayer get() {
        return new NetworkLayer(
                contextProvider.get(), executorProvider.get(), configProvider.get());
    }

    public static Factory<NetworkLayer> create(
            Provider<Context> contextProvider,
            Provider<MainThreadExecutor> executorProvider,
            Provider<PelnenixFoundationConfiguration> configProvider) {
        return new NetworkLayer_Factory(contextProvider, executorProvider, configProvider);
    }
}
