/*
 * Tracks whether the app has any started activity by counting activity start and stop callbacks,
 * and tells registered listeners when the app as a whole moves to the foreground or background.
 * The constructor registers the instance with the Application for activity lifecycle and component
 * callbacks, so creating it is enough to begin tracking. Only the first start after a background
 * period and the last stop that is not a configuration change trigger listener calls. The other
 * callbacks only write debug logs.
 */
package com.pelnenix.sdk.foundations;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnenix.sdk.log.Logger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationLifeCycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final String TAG = "LifeCycle";

    /**
     * A set backed by ConcurrentHashMap, so a listener can register or unregister from inside a
     * callback without a ConcurrentModificationException. A listener that is equal to one already
     * registered is stored only once.
     */
    private final Set<ApplicationLifeCycleListener> listeners;
    /**
     * Volatile so isInForeground() callers on other threads see the latest value written by the
     * lifecycle callbacks.
     */
    private volatile boolean isInForeground;
    private int startedActivities;

    @Inject
    public ApplicationLifeCycle(Application application) {
        listeners = Collections.newSetFromMap(new ConcurrentHashMap<ApplicationLifeCycleListener, Boolean>());
        isInForeground = false;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    public void registerListener(ApplicationLifeCycleListener l) {
        listeners.add(l);
    }

    public void unregisterListener(ApplicationLifeCycleListener l) {
        listeners.remove(l);
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.dTag(TAG, "%s created", getActivityName(activity));
    }

    private String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.dTag(TAG, "%s started", getActivityName(activity));
        // Example: A starts, the count goes 0→1, and onForeground fires. If B then starts before A
        // stops, the count goes to 2 and nothing fires. The !isInForeground check stops a second
        // notification after a rotation that skipped onBackground.
        if (++startedActivities == 1 && !isInForeground) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.dTag(TAG, "%s resumed", getActivityName(activity));

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.dTag(TAG, "%s paused", getActivityName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.dTag(TAG, "%s stopped", getActivityName(activity));
        // During rotation the old instance stops (count 1→0), but isChangingConfigurations() is
        // true, so the app stays foreground. The new instance then starts (0→1) and finds
        // isInForeground already true, so neither listener event fires.
        if (--startedActivities == 0 && isInForeground && !activity.isChangingConfigurations()) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.dTag(TAG, "%s saveInstanceState", getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.dTag(TAG, "%s destroyed", getActivityName(activity));
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.dTag(TAG, "onTrimMemory %d", level);
    }

    /**
     * The flag is set before listeners run, so a listener that calls isInForeground() sees the new
     * state.
     */
    private void onForeground() {
        Logger.dTag(TAG, "onForeground");
        isInForeground = true;
        for (ApplicationLifeCycleListener l : listeners) {
            l.onForeground();
        }
    }

    private void onBackground() {
        Logger.dTag(TAG, "onBackground");
        isInForeground = false;
        for (ApplicationLifeCycleListener l : listeners) {
            l.onBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.dTag(TAG, "onConfigurationChanged %s", newConfig);
    }

    @Override
    public void onLowMemory() {
        Logger.dTag(TAG, "onLowMemory");
    }

    /**
     * Listener methods run on whichever thread delivered the lifecycle callback that caused the
     * transition.
     */
    public interface ApplicationLifeCycleListener {
        void onForeground();

        void onBackground();
    }
}
