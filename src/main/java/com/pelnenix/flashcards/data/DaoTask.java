package com.pelnenix.flashcards.data;

import android.os.Handler;
import android.os.Looper;

import com.pelnenix.sdk.log.Logger;

import java.util.concurrent.FutureTask;

/**
 * Runs on the DAO executor, then reports back to the callback on the main thread.
 */
public class DaoTask extends FutureTask<Object> {

    private final int actionId;
    private final DaoCallback callback;
    private final Handler handler;

    public DaoTask(Runnable runnable, int actionId, DaoCallback callback) {
        super(runnable, null);
        this.actionId = actionId;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * done() runs after success, failure or cancellation. get() rethrows a failure or
     * cancellation, which is logged, and only a task that completed calls the callback.
     */
    @Override
    protected void done() {
        super.done();
        try {
            get();
        } catch (Exception e) {
            Logger.e("DAO task %d failed: %s", actionId, e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.onTaskCompleted(actionId);
                }
            }
        });
    }

}
