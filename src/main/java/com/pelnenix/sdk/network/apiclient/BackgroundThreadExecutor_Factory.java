package com.pelnenix.sdk.network.apiclient;

import dagger.internal.Factory;

/**
 * Dagger factory for {@link BackgroundThreadExecutor}, implemented as a single-instance enum.
 */
public enum BackgroundThreadExecutor_Factory implements Factory<BackgroundThreadExecutor> {
    INSTANCE;

    /**
     * Every get() builds a new executor, and so a new thread.
     */
    @Override public BackgroundThreadExecutor get() {
        return new BackgroundThreadExecutor();
    }

    public static Factory<BackgroundThreadExecutor> create() {
        return INSTANCE;
    }
}
