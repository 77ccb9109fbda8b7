/*
 * Registers the stored Google registration id and the signed-in user with the configured push
 * servers, and records in the shared State which servers succeeded and which failed. A run targets
 * the failed servers left by an earlier run, or every configured server when none failed. When all
 * targets succeed, the run stores the user and marks the registration done. Any failure is thrown,
 * so the caller can run the step again.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Registration step: registers the Google registration id and the signed-in user with every
 * configured server. A retry after a partial failure contacts only the servers that failed.
 */
public class RegisterWithServers implements Callable<Void> {

    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;

    @Inject
    public RegisterWithServers(ExplicitLogger explicitLogger, Configuration config, State state) {
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
    }

    @Override
    public Void call() throws Exception {
        String registrationId = mState.getGoogleRegistrationId();
        String userId = mState.getCurrentUserId();
        // Example: configured servers are {a,b,c} and the previous run failed on b, so this run
        // contacts only b. If the failed set is empty, it contacts a, b and c.
        Set<String> targets = mState.getFailedServerIds();
        if (targets.isEmpty()) {
            targets = new HashSet<>(mConfig.getServerIds());
        }
        Set<String> registered = mState.getServerIds();
        Set<String> failed = new HashSet<>();
        for (String serverId : targets) {
            // Ids that were removed from the configuration after they failed are skipped here.
            // They count as neither registered nor failed, so they drop out of the failed set.
            if (mConfig.containsServerId(serverId)) {
                try {
                    // Only IOException is caught. Any other exception leaves the loop before
                    // either set is saved.
                    mConfig.getPerServerConfig(serverId).mServerAccessor.register(registrationId, userId);
                    // registered starts from a copy of the stored set, so earlier successes are
                    // kept and an id added twice appears once.
                    registered.add(serverId);
                } catch (IOException e) {
                    mExplicitLogger.e(String.format("Push Notifications consumer: server %s registration failed -> %s",
                            serverId, e.getMessage()));
                    failed.add(serverId);
                }
            }
        }
        // Both sets are saved before the throw, so the next run sees the failures even though this
        // call ends in an exception.
        mState.setServerIds(registered);
        mState.setFailedServerIds(failed);
        if (!failed.isEmpty()) {
            throw new IOException("registration failed with servers " + failed);
        }
        // This point is reached only when no target failed. Setting the user id and the done flag
        // last keeps State's server-completeness check false after any failure.
        mState.setUserId(userId);
        mState.setPushRegistrationDone(true);
        return null;
    }
}
