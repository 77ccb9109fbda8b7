/*
 * Keeps per-screen bookkeeping for asynchronous futures on top of a shared FutureRepository.
 * Before each repository call, a future's tracking id is rebuilt from helperId, "/" and its name.
 * onLoad restores helperId from the saved instance state, so a screen recreated from that bundle
 * produces the same ids for the same names. Futures handed out or still running are held in a map
 * keyed by tracking id. onResume first notifies the observers, then reattaches the futures that
 * belong to the resumed LifeCycle.
 */
package com.pelnenix.sdk.repository;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

/**
 * One per screen: gives the screen's futures tracking ids that survive recreation (saved in the
 * instance state), tells the observers (the FutureRepository) about pause and resume, and
 * reattaches the screen's pending futures when it resumes.
 */
public class AsyncFutureHelper {

    private static final String KEY_HELPER_ID = "async_future_helper_id";

    private final FutureRepository futureRepository;
    /**
     * CopyOnWriteArraySet lets observers be added or removed while onPause or onResume iterates
     * over them, and an observer added twice is held once.
     */
    private final Set<LifeCycle.LifeCycleObserver> observers = new CopyOnWriteArraySet<>();
    private final Map<String, AsyncFuture<?, ?>> futures = new ConcurrentHashMap<>();
    /**
     * Each helper starts with a fresh random id, which onLoad replaces when the bundle carries
     * one. onLoad must therefore run before any future is tracked, or ids made earlier will not
     * match later ones.
     */
    private String helperId = UUID.randomUUID().toString();

    @Inject
    public AsyncFutureHelper(FutureRepository futureRepository) {
        this.futureRepository = futureRepository;
    }

    public void onLoad(Bundle savedInstanceState) {
        // A null bundle, or one without the key, keeps the random id.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_HELPER_ID) != null) {
            helperId = savedInstanceState.getString(KEY_HELPER_ID);
        }
    }

    public void onSave(Bundle outState) {
        outState.putString(KEY_HELPER_ID, helperId);
    }

    public void onPause(LifeCycle lifeCycle) {
        for (LifeCycle.LifeCycleObserver observer : observers) {
            observer.onLifeCyclePaused(lifeCycle);
        }
    }

    @SuppressWarnings("unchecked")
    public void onResume(LifeCycle lifeCycle) {
        for (LifeCycle.LifeCycleObserver observer : observers) {
            observer.onLifeCycleResumed(lifeCycle);
        }
        // Futures are matched by LifeCycle identity, so futures bound to another LifeCycle are
        // left alone. reattachFuture may remove entries during this iteration, which the
        // concurrent map permits.
        for (AsyncFuture<?, ?> future : futures.values()) {
            if (future.getLifeCycle() == lifeCycle) {
                reattachFuture((AsyncFuture<Object, Object>) future);
            }
        }
    }

    public void addObserver(LifeCycle.LifeCycleObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(LifeCycle.LifeCycleObserver observer) {
        observers.remove(observer);
    }

    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        track(future);
        // The future is stored under the id that track() set just above, so the map key matches
        // the id the repository sees. A second future with the same name replaces the first.
        futures.put(future.getTrackingId(), future);
        return futureRepository.getNewSafeFuture(future);
    }

    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        track(future);
        futureRepository.reattachFuture(future);
        // Still running: keep it, so the next resume reattaches it again.
        if (futureRepository.isFutureInProgress(future)) {
            futures.put(future.getTrackingId(), future);
        } else {
            // A finished future, or one the repository does not report as running, is dropped so
            // that later resumes do not reattach it.
            futures.remove(future.getTrackingId());
        }
    }

    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        track(future);
        return futureRepository.isFutureInProgress(future);
    }

    public void cancelFuture(AsyncFuture<?, ?> future) {
        track(future);
        // The entry is removed under the freshly tracked id before the repository cancels the
        // future.
        futures.remove(future.getTrackingId());
        futureRepository.cancelFuture(future);
    }

    private void track(AsyncFuture<?, ?> future) {
        // Example: helperId "h1" and name "load" give "h1/load", whatever id the future held
        // before.
        future.setTrackingId(helperId + "/" + future.getName());
    }
}
