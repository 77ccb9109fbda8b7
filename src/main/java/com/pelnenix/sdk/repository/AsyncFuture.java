package com.pelnenix.sdk.repository;

/**
 * Callback of an asynchronous action, bound to the screen (LifeCycle) that waits for it. Futures
 * with the same name on the same screen share a tracking id, so a future made again after the
 * screen is recreated receives the earlier action's result.
 */
public abstract class AsyncFuture<RESULT, ERROR> {

    private final String name;
    private final LifeCycle lifeCycle;
    private volatile String trackingId;

    public AsyncFuture(String name, LifeCycle lifeCycle) {
        this.name = name;
        this.lifeCycle = lifeCycle;
        this.trackingId = name;
    }

    public String getName() {
        return name;
    }

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Set by the screen's AsyncFutureHelper so the id is unique per screen instance.
     */
    void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Called when the action starts, and again when the future is reattached while it still runs.
     */
    public void onInProgress() {
    }

    public abstract void onSuccess(RESULT result);

    public abstract void onError(ERROR error);
}
