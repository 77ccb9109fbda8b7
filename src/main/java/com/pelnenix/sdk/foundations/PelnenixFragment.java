/*
 * Ties a fragment's lifecycle to an AsyncFutureHelper. onCreate restores the helper's state from
 * the saved bundle, onPause and onResume pass the fragment itself to the helper, and
 * onSaveInstanceState writes the helper's state back out. The observer and future methods of
 * LifeCycle only delegate to the same helper, so the fragment and the futures it hands out share
 * one helper instance. onCreate dereferences asyncFutureHelper, so the fields must already be set
 * when it runs.
 */
package com.pelnenix.sdk.foundations;

import android.app.Fragment;
import android.os.Bundle;

import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.LifeCycle;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Base fragment whose safe futures follow its own pause and resume, like PelnenixActivity's.
 * Subclasses are injected before super.onCreate.
 */
public abstract class PelnenixFragment extends Fragment implements LifeCycle {

    @Inject
    protected AsyncFutureHelper asyncFutureHelper;
    @Inject
    protected EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a first creation, and the helper receives it as it is.
        asyncFutureHelper.onLoad(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The helper is told of the pause before the framework's onPause runs, while the fragment
        // is still resumed.
        asyncFutureHelper.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper is resumed only after the framework's onResume has returned, the reverse of
        // the order used in onPause.
        asyncFutureHelper.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper adds its state to the same bundle that onLoad reads back in a later onCreate.
        asyncFutureHelper.onSave(outState);
    }

    @Override
    public void addObserver(LifeCycle.LifeCycleObserver observer) {
        asyncFutureHelper.addObserver(observer);
    }

    @Override
    public void removeObserver(LifeCycle.LifeCycleObserver observer) {
        asyncFutureHelper.removeObserver(observer);
    }

    @Override
    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        asyncFutureHelper.reattachFuture(future);
    }

    @Override
    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        return asyncFutureHelper.getNewSafeFuture(future);
    }

    @Override
    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        return asyncFutureHelper.isFutureInProgress(future);
    }

    @Override
    public void cancelFuture(AsyncFuture<?, ?> future) {
        asyncFutureHelper.cancelFuture(future);
    }
}
