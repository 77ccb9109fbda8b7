package com.pelnenix.sdk.log;

import android.util.Log;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.logentries.logger.AndroidLogger;
import com.pelnenix.sdk.log.logentries.logger.LogReport;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Static logging facade. Every line goes to Android's log; once the Foundation config is loaded and
 * the injector exists, it is also handed to the remote AndroidLogger, which sends it when
 * logEntries is enabled and the level and tag pass its filters.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "PelnenixSDK";

    // Lines logged while a report is being built (e.g. by the user service) stay local.
    private static final ThreadLocal<Boolean> forwarding = new ThreadLocal<Boolean>();
    private static Executor remoteExecutor;

    private Logger() {
    }

    /**
     * Logs the name of the calling method.
     */
    public static void d() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String where = "";
        if (stack.length > 1) {
            String className = stack[1].getClassName();
            where = className.substring(className.lastIndexOf('.') + 1) + "." + stack[1].getMethodName();
        }
        log(Log.DEBUG, getDefaultTag(), where);
    }

    public static void d(String format, Object... args) {
        log(Log.DEBUG, getDefaultTag(), format(format, args));
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, getDefaultTag(), format(format, args));
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, getDefaultTag(), format(format, args));
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, getDefaultTag(), format(format, args));
    }

    public static void dTag(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args));
    }

    public static void iTag(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args));
    }

    public static void wTag(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args));
    }

    public static void eTag(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException ex) {
            return format;
        }
    }

    private static String getDefaultTag() {
        Foundation foundation = ConfigDataHolder.getFoundationConfigData();
        return foundation != null && foundation.getLogTag() != null ? foundation.getLogTag() : DEFAULT_TAG;
    }

    private static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        forward(priority, tag, message);
    }

    private static void forward(final int priority, final String tag, final String message) {
        final SDKInjector injector = PelnenixApplication.getSDKInjector();
        // AndroidLogger reads the config once, so it is only built after the config is loaded.
        if (injector == null || ConfigDataHolder.getFoundationConfigData() == null
                || Boolean.TRUE.equals(forwarding.get())) {
            return;
        }
        // A report reads the user service; building it on the caller's thread could re-enter an
        // injector provider that is still constructing the caller, so it is built on our own thread.
        getRemoteExecutor().execute(new Runnable() {
            @Override
            public void run() {
                forwarding.set(true);
                try {
                    AndroidLogger remote = AndroidLogger.getInstance(injector.getApplicationContext());
                    String level = toLogLevel(priority);
                    if (remote.isEnabled() && remote.shouldLog(level, tag)) {
                        remote.log(new LogReport(level, tag, message));
                    }
                } catch (RuntimeException ex) {
                    Log.w(DEFAULT_TAG, "remote logging failed", ex);
                } finally {
                    forwarding.set(false);
                }
            }
        });
    }

    private static synchronized Executor getRemoteExecutor() {
        if (remoteExecutor == null) {
            remoteExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RemoteLogger");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return remoteExecutor;
    }

    private static String toLogLevel(int priority) {
        switch (priority) {
            case Log.ERROR:
                return LogReport.LOG_LEVEL_ERROR;
            case Log.WARN:
                return LogReport.LOG_LEVEL_WARNING;
            case Log.INFO:
                return LogReport.LOG_LEVEL_INFO;
            default:
                return LogReport.LOG_LEVEL_DEBUG;
        }
    }
}
