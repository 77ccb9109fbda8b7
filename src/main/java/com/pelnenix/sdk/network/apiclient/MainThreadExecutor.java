/*
 * Lets any code that accepts an Executor run its work on the main thread. One injected instance
 * sends every command to a single Handler.
 */
package com.pelnenix.sdk.network.apiclient;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs commands on the main thread, in post order.
 */
@SuppressWarnings("NullableProblems")
@Singleton
public class MainThreadExecutor implements Executor {
    /**
     * The Handler is tied to the main Looper explicitly, so the object may be built on any thread,
     * even one without a Looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public MainThreadExecutor() {
    }

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
