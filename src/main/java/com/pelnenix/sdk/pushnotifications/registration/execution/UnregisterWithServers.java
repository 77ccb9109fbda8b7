/*
 * Unregisters the stored Google registration id from each server that State records as registered.
 * It then rewrites that record to hold only the servers whose unregistration threw an IOException.
 * If any servers remain, it throws, and a repeat of the call contacts only those servers.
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
 * Unregistration step: unregisters the Google registration id from every server it was registered
 * with. Servers no longer configured can't be reached and are forgotten; the ones that fail stay
 * stored for the executor's retry.
 */
public class UnregisterWithServers implements Callable<Void> {

    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;

    @Inject
    public UnregisterWithServers(ExplicitLogger explicitLogger, Configuration config, State state) {
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
    }

    @Override
    public Void call() throws Exception {
        String registrationId = mState.getGoogleRegistrationId();
        Set<String> remaining = new HashSet<>();
        // The loop runs over a copy taken from State, so rewriting the stored set below cannot
        // disturb it.
        for (String serverId : mState.getServerIds()) {
            if (mConfig.containsServerId(serverId)) {
                try {
                    mConfig.getPerServerConfig(serverId).mServerAccessor.unregister(registrationId);
                } catch (IOException e) {
                    mExplicitLogger.e(String.format("Push Notifications consumer: server %s unregistration failed -> %s",
                            serverId, e.getMessage()));
                    remaining.add(serverId);
                }
            }
        }
        // Example: the stored set is {a,b,c}, c is no longer configured, and b fails. The stored
        // set becomes {b} and the call throws. When every server succeeds, the stored set becomes
        // empty.
        mState.setServerIds(remaining);
        if (!remaining.isEmpty()) {
            throw new IOException("unregistration failed with servers " + remaining);
        }
        return null;
    }
}
