/*
 * Starts every plugin in a list at once and waits on a latch until each has reported through the
 * shared pluginCallback, then folds the reports into a single SdkError. The fields executionError,
 * errorCounter and countDownLatch are written by the plugins' callbacks and read by the waiting
 * thread. They are reset at the start of each executePlugins call, so one instance cannot run two
 * lists at the same time.
 */
package com.pelnenix.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.pelnenix.sdk.network.apiclient.APIError;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

class SigninPluginExecutor {

    /**
     * The asynchronous callback is posted to the main looper, so it runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PluginCallback pluginCallback = new PluginCallback() {
        @Override
        public void pluginCompletedSuccess(SignInPlugin plugin) {
            // Each success counts errorCounter down from the plugin count; reaching zero means
            // every plugin succeeded.
            countDownLatch.countDown();
            errorCounter.decrementAndGet();
        }

        @Override
        public void pluginCompletedError(SignInPlugin plugin, ErrorManager.SdkError error) {
            countDownLatch.countDown();
            // Errors leave errorCounter unchanged; if several plugins fail, the error reported
            // last is kept.
            executionError = error;
        }
    };

    private ErrorManager.SdkError executionError;
    private AtomicInteger errorCounter;
    private CountDownLatch countDownLatch;

    @Inject
    public SigninPluginExecutor() {
    }

    public void executePlugins(final List<SignInPlugin> plugins, final AuthenticateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final ErrorManager.SdkError error = executePlugins(plugins);

                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAuthenticateCompleted(error);
                        }
                    });
                }
            }
        }).start();
    }

    public ErrorManager.SdkError executePlugins(List<SignInPlugin> plugins) {
        executionError = null;
        // An empty list makes the latch count zero and errorCounter zero, so await returns at once
        // and the result is Ok.
        countDownLatch = new CountDownLatch(plugins.size());
        errorCounter = new AtomicInteger(plugins.size());

        for (SignInPlugin plugin : plugins) {
            plugin.execute(pluginCallback);
        }

        try {
            // The timeout is 36000 ms (10 × 60 × 60), about 36 seconds; a timeout or an interrupt
            // is not reported, and the result is built from whatever callbacks have arrived.
            countDownLatch.await(10 * 60 * 60, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        // Returns Ok only when every plugin reported success. Otherwise returns executionError, or
        // UnknownError if no plugin reported an error (one never finished).
        return (errorCounter.get() == 0) ? ErrorManager.SdkError.Ok : (executionError == null) ?
                ErrorManager.SdkError.UnknownError : executionError;
    }

    /**
     * Blocking variant that turns any result other than Ok into an APIError carrying the error's
     * description.
     */
    public void executePluginsWithException(List<SignInPlugin> plugins) throws APIError {
        ErrorManager.SdkError error = executePlugins(plugins);
        if (error != ErrorManager.SdkError.Ok) {
            throw new APIError(error.getDescription());
        }
    }
}
