package com.pelnenix.sdk.network.apiclient;

import dagger.internal.Factory;

/**
 * Dagger factory for {@link MainThreadExecutor}, implemented as a single-instance enum.
 */
public enum MainThreadExecutor_Factory implements Factory<MainThreadExecutor> {
    INSTANCE;

    /**
     * Every get() returns a new MainThreadExecutor. Only the factory itself is shared.
     */
    @Override public MainThreadExecutor get() {
        return new MainThreadExecutor();
    }

    public static Factory<MainThreadExecutor> create() {
        return INSTANCE;
    }
}
