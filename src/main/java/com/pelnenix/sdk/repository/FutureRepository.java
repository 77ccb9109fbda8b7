/*
 * Keeps the outcome of asynchronous actions while no callback target is attached, so a result that
 * arrives during a lifecycle pause is not lost. getNewSafeFuture stores a record under the
 * caller's tracking id, marks the caller's future in progress and returns a replacement future for
 * the action to complete. The replacement writes the outcome into the record and delivers it to
 * whichever future is attached at that moment. A paused lifecycle detaches its futures, and
 * reattachFuture with the same tracking id later delivers the stored outcome or repeats the
 * in-progress call. Records are dropped after delivery, on cancelFuture and on sign-out.
 */
package com.pelnenix.sdk.repository;

import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FutureRepository implements LifeCycle.LifeCycleObserver {

    /**
     * Keyed by tracking id; an entry lives from getNewSafeFuture until its outcome reaches an
     * attached future, until cancelFuture, or until sign-out clears the map.
     */
    private final ConcurrentMap<String, ActionRecord> actionRepository =
            new ConcurrentHashMap<String, ActionRecord>();

    @Inject
    public FutureRepository(EventBus eventBus) {
        eventBus.register(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(UserAuthenticationEvent ev) {
        if (ev.hasUserSignedOut()) {
            // After this, every outstanding replacement finds no record, so results that arrive
            // later are discarded.
            clearAllFutures();
        }
    }

    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        Logger.d();
        ActionRecord<RESULT, ERROR> record = new ActionRecord<RESULT, ERROR>();
        // The record must be in the map before the replacement is handed out, because the
        // replacement finds it only by this id.
        actionRepository.put(future.getTrackingId(), record);
        observeFuture(future, record);
        future.onInProgress(); //onInProgress is called on the future that was given to the SDK
        return createReplacement(future.getTrackingId(), future.getName());
    }

    @SuppressWarnings("unchecked")
    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        Logger.d();
        // Null when the id was never registered or was already delivered, cancelled or cleared;
        // reattaching then does nothing.
        ActionRecord<RESULT,ERROR> record = actionRepository.get(future.getTrackingId());
        if (record != null) {
            record.future = future;
            if (record.isFinished) {
                // The action finished while no future was attached, so the stored outcome is
                // delivered now and the record is removed.
                onFutureFinished(record.future.getTrackingId(), record);
            } else {
                onFutureInProgress(record);
            }
        }
    }

    private <RESULT, ERROR> void onFutureInProgress(ActionRecord<RESULT, ERROR> record) {
        Logger.d();
        if (record.future != null) {
            observeFuture(record.future, record);
            // The reattached future is told again that its action is still running
            record.future.onInProgress();
        }
    }

    private <RESULT, ERROR> void onFutureFinished(String id, ActionRecord<RESULT, ERROR> record) {
        Logger.d();
        if (record.future != null) {
            if (record.isSuccess) {
                record.future.onSuccess(record.result);
            } else {
                record.future.onError(record.error);
            }
            // Removal happens only after delivery; with no future attached the record stays,
            // marked finished, until reattachFuture delivers it.
            actionRepository.remove(id);
        }
    }

    private <RESULT, ERROR> AsyncFuture<RESULT, ERROR> createReplacement(final String id, String name) {
        return new AsyncFuture<RESULT, ERROR>(name, null) {
            @Override
            public void onSuccess(RESULT result) {
                // A null record means the action was cancelled, cleared on sign-out or already
                // delivered, so a second call is ignored.
                ActionRecord<RESULT, ERROR> record = actionRepository.get(id);
                if (record != null) {
                    record.isFinished = true;
                    record.isSuccess = true;
                    record.result = result;
                    onFutureFinished(id, record);
                }
            }

            @Override
            public void onError(ERROR error) {
                ActionRecord<RESULT, ERROR> record = actionRepository.get(id);
                if (record != null) {
                    record.isFinished = true;
                    record.isSuccess = false;
                    record.error = error;
                    onFutureFinished(id, record);
                }
            }
        };
    }

    private <RESULT, ERROR> void observeFuture(AsyncFuture<RESULT,ERROR> future, ActionRecord<RESULT, ERROR> record) {
        record.future = future;
        future.getLifeCycle().addObserver(this);
    }

    @Override
    public void onLifeCycleResumed(LifeCycle lifeCycle) {
        // Do nothing
    }

    @Override
    public void onLifeCyclePaused(LifeCycle lifeCycle) {
        // Detach futures of the paused lifecycle; their results are kept until reattached
        for (ActionRecord record : actionRepository.values()) {
            // Lifecycles are compared by identity; records of other lifecycles keep their futures.
            if (record.future != null && record.future.getLifeCycle() == lifeCycle) {
                record.future = null;
            }
        }
    }

    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        ActionRecord actionRecord = actionRepository.get(future.getTrackingId());
        // A finished record still waiting for reattachment counts as not in progress.
        return actionRecord != null && !actionRecord.isFinished;
    }

    public void cancelFuture(AsyncFuture<?, ?> future) {
        // The replacement's later onSuccess or onError finds no record, so that outcome is
        // dropped.
        actionRepository.remove(future.getTrackingId());
    }

    private void clearAllFutures() {
        actionRepository.clear();
    }

    private static class ActionRecord<RESULT, ERROR> {
        public boolean isFinished;
        public RESULT result;
        public ERROR error;
        public boolean isSuccess;
        public AsyncFuture<RESULT, ERROR> future;
    }
}
