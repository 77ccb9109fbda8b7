/*
 * Does the Google side of push registration. It collects the GCM sender id of every configured
 * push server, registers the device for all of them in one blocking call, and records the returned
 * registration id in State together with the app's version code. Any exception from the GCM call
 * leaves call() before State is touched.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Registration step: gets a Google registration id for the senders of all configured servers and
 * stores it. Throws when it fails, so the executor retries it.
 */
public class RegisterWithGoogle implements Callable<Void> {

    private final GcmUtilsProvider mGcmUtilsProvider;
    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;
    private final PelnenixFoundationConfiguration mFoundationConfig;

    @Inject
    public RegisterWithGoogle(GcmUtilsProvider gcmUtilsProvider, ExplicitLogger explicitLogger, Configuration config,
                              State state, PelnenixFoundationConfiguration foundationConfig) {
        mGcmUtilsProvider = gcmUtilsProvider;
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
        mFoundationConfig = foundationConfig;
    }

    @Override
    public Void call() throws Exception {
        // The ids follow the order of getServerConfigurations(). Duplicate sender ids are passed
        // on unchanged.
        List<String> senderIds = new ArrayList<>();
        for (PerServerConfiguration perServerConfig : mConfig.getServerConfigurations()) {
            senderIds.add(perServerConfig.mSenderId);
        }
        GoogleCloudMessaging gcm = mGcmUtilsProvider.get();
        // register blocks on network I/O, so call() has to run off the main thread. On failure it
        // throws IOException, and the stored registration id stays as it was.
        String registrationId = gcm.register(senderIds.toArray(new String[senderIds.size()]));
        // The version code is saved with the id, so State records which app build the id was
        // obtained under.
        mState.setGoogleRegistrationId(registrationId, mFoundationConfig.getVersionCode());
        mExplicitLogger.i("Push Notifications consumer: registered with Google.");
        return null;
    }
}
