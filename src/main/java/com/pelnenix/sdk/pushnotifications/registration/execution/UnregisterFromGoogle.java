/*
 * Undoes the Google side of push registration: it unregisters the client obtained from the GCM
 * utility, clears the stored registration id and logs the result. The id is cleared only after
 * unregister() returns. If unregister() throws, the id stays stored and the call can be repeated
 * as it is.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Unregistration step: gives the Google registration id up and forgets it. Throws when it fails, so
 * the executor retries it.
 */
public class UnregisterFromGoogle implements Callable<Void> {

    private final GcmUtilsProvider mGcmUtilsProvider;
    private final ExplicitLogger mExplicitLogger;
    private final State mState;

    @Inject
    public UnregisterFromGoogle(GcmUtilsProvider gcmUtilsProvider, ExplicitLogger explicitLogger, State state) {
        mGcmUtilsProvider = gcmUtilsProvider;
        mExplicitLogger = explicitLogger;
        mState = state;
    }

    @Override
    public Void call() throws Exception {
        mGcmUtilsProvider.get().unregister();
        mState.clearGoogleRegistrationId();
        mExplicitLogger.i("Push Notifications consumer: unregistered from Google.");
        return null;
    }
}
