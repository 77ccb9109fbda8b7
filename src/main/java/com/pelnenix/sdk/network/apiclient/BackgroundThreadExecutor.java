/*
 * Runs submitted commands on one background-priority HandlerThread, which the constructor starts.
 * execute posts each command to that thread's looper, so commands run one at a time in the order
 * they were posted. As a singleton, injection shares that single thread.
 */
package com.pelnenix.sdk.network.apiclient;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

@SuppressWarnings("NullableProblems")
@Singleton
public class BackgroundThreadExecutor implements Executor {
    private Handler handler;

    @Inject
    public BackgroundThreadExecutor() {
        HandlerThread backgroundThread = new HandlerThread("background_thread_executor", THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        handler = new Handler(backgroundThread.getLooper());
    }

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
