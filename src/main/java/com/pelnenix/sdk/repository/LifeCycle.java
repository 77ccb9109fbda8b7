package com.pelnenix.sdk.repository;

/**
 * A screen whose pause and resume drive safe futures: a future bound to it is detached while it is
 * paused and gets its stored result once reattached.
 */
public interface LifeCycle {

    void addObserver(LifeCycleObserver observer);

    void removeObserver(LifeCycleObserver observer);

    <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future);

    /**
     * @return the future to hand to the action; it keeps the outcome until the given future is
     * attached to a resumed screen
     */
    <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future);

    boolean isFutureInProgress(AsyncFuture<?, ?> future);

    void cancelFuture(AsyncFuture<?, ?> future);

    interface LifeCycleObserver {
        void onLifeCycleResumed(LifeCycle lifeCycle);

        void onLifeCyclePaused(LifeCycle lifeCycle);
    }
}
