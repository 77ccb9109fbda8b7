/*
 * Runs push registration and unregistration on the IntentService worker thread, driven by boolean
 * extras that the static start and unregister helpers put on the intent. Each handled intent
 * either unregisters (when asked, or whenever configuration disables push) or registers with
 * Google and then with the servers, skipping steps that State reports as complete. Every remote
 * step runs through the ExponentialBackOffExecutor. An UnsuccessfulAttemptsException from it
 * aborts the remaining steps and is logged to both loggers instead of being rethrown. The fields
 * are injected in the constructor, so PelnenixApplication.getSDKInjector() must work by the time
 * the service is created.
 */
package com.pelnenix.sdk.pushnotifications.registration;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor;
import com.pelnenix.sdk.utils.execution.UnsuccessfulAttemptsException;

import javax.inject.Inject;

/**
 * {@link android.app.Service} responsible for performing the device registration/unregistration functionality.
 * It orchestrates all the work related to the registration flow.
 */
public class RegistrarService extends IntentService {

    /**
     * Boolean extra keys read in onHandleIntent; the helpers only put each flag when it is true,
     * so a missing extra means false.
     */
    public static final String EXTRA_UNREGISTER = "unregister";
    public static final String EXTRA_UNREGISTER_FROM_GCM = "unregister_gcm";
    public static final String EXTRA_IS_NEW_REGISTRATION = "new_registration";

    /**
     * Field-injected collaborators; they are null until the inject call in the constructor fills
     * them.
     */
    @Inject
    ExponentialBackOffExecutor mExponentialBackOffExecutor;
    @Inject
    UnregisterWithServers mUnregisterWithServers;
    @Inject
    UnregisterFromGoogle mUnregisterFromGoogle;
    @Inject
    RegisterWithGoogle mRegisterWithGoogle;
    @Inject
    RegisterWithServers mRegisterWithServers;
    @Inject
    State mState;
    @Inject
    ExplicitLogger mExplicitLogger;
    @Inject
    Configuration mConfig;

    /**
     * Constructor.
     */
    public RegistrarService() {
        super("RegistrarService");
        // Injecting here fills every field before onHandleIntent can run on this instance.
        PelnenixApplication.getSDKInjector().inject(this);
    }

    /**
     * Starts the Service.
     *
     * @param context The application context.
     */
    public static void start(Context context) {
        // A plain start keeps the stored state, so steps already recorded as complete are skipped.
        start(context, false);
    }

    /**
     * Unregisters the application.
     *
     * @param context             The application context.
     * @param unregisterFromGoogle If true, it will perform the unregistration from Google server
     *                            as well as from the external servers
     */
    public static void unregister(Context context, boolean unregisterFromGoogle) {
        Intent intent = new Intent(context, RegistrarService.class);
        intent.putExtra(EXTRA_UNREGISTER, true);
        // The Google flag is only added when requested; without it only the server unregistration
        // and state reset happen.
        if (unregisterFromGoogle) {
            intent.putExtra(EXTRA_UNREGISTER_FROM_GCM, true);
        }
        context.startService(intent);
    }

    /**
     * Starts the Service.
     *
     * @param context           The application context.
     * @param isNewRegistration When true, the stored registration state is reset
     *                          and the registration is restarted.
     */
    public static void start(Context context, boolean isNewRegistration) {
        Intent intent = new Intent(context, RegistrarService.class);
        if (isNewRegistration) {
            intent.putExtra(EXTRA_IS_NEW_REGISTRATION, true);
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Consume update version differently than the normal state check, to clean the state.
            boolean isNewRegistration = intent.getBooleanExtra(EXTRA_IS_NEW_REGISTRATION, false);
            // The reset runs before the register/unregister choice, so it also applies when the
            // request ends up as an unregistration.
            if (isNewRegistration) {
                mState.clearFailedServerIds();
                mState.setPushRegistrationDone(false);
            }
            // When push is disabled, both flags below become true, so every intent, including a
            // plain start, turns into a full unregistration from the servers and Google.
            boolean disablePushNotifications = mConfig.arePushNotificationsDisabled();
            boolean isUnregisterRequest = intent.getBooleanExtra(EXTRA_UNREGISTER, false) || disablePushNotifications;
            boolean isUnregisterFromGcmRequest = intent.getBooleanExtra(EXTRA_UNREGISTER_FROM_GCM, false) || disablePushNotifications;
            if (isUnregisterRequest) {
                try {
                    unregisterIfNeeded(isUnregisterFromGcmRequest);
                    logUnregistrationComplete();
                } catch (UnsuccessfulAttemptsException e) {
                    logUnregistrationIncomplete(e);
                }
            } else {
                // Order matters: if the Google step throws, the server step is never attempted and
                // the incomplete message is logged instead.
                try {
                    registerWithGoogleIfNeeded();
                    registerWithServersIfNeeded();
                    logRegistrationComplete();
                } catch (UnsuccessfulAttemptsException e) {
                    logRegistrationIncomplete(e);
                }
            }
        }
    }

    /**
     * Does nothing when no Google registration id is stored, which also skips the state reset.
     * Otherwise it unregisters from the servers only if State says that registration finished,
     * from Google only when asked, and then resets the server state.
     */
    private void unregisterIfNeeded(boolean unregisterFromGcm) throws UnsuccessfulAttemptsException {
        boolean isEmpty = mState.isGoogleRegistrationIdEmpty();
        if (!isEmpty) {
            boolean isRegistered = mState.isRegistrationWithServersComplete();
            if (isRegistered) {
                // If a backoff run throws, the later steps and the reset below are skipped and
                // State is left unchanged.
                mExponentialBackOffExecutor.execute(mUnregisterWithServers);
            }
            if (unregisterFromGcm) {
                mExponentialBackOffExecutor.execute(mUnregisterFromGoogle);
            }
            invalidateRegistrationWithServers();
        }
    }

    /**
     * Resets the done flag, user id and failed server ids; it does not touch the stored Google
     * registration id.
     */
    private void invalidateRegistrationWithServers() throws UnsuccessfulAttemptsException {
        mState.setPushRegistrationDone(false);
        mState.clearUserId();
        mState.clearFailedServerIds();
    }

    /**
     * Each outcome is written to both the injected ExplicitLogger and the static Logger.
     */
    private void logUnregistrationComplete() {
        String message = "Push Notifications consumer: the unregistration is complete.";
        mExplicitLogger.i(message);
        Logger.i(message);
    }

    private void logUnregistrationIncomplete(UnsuccessfulAttemptsException e) {
        // With %s, a null exception message is printed as the text "null".
        String message = String.format("Push Notifications consumer: the unregistration is incomplete. Cause -> %s",
                e.getMessage());
        mExplicitLogger.e(message);
        Logger.e(message);
    }

    private void registerWithGoogleIfNeeded() throws UnsuccessfulAttemptsException {
        boolean registrationIsComplete = mState.isRegistrationWithGoogleComplete();
        // When the Google registration is incomplete, any leftover registration is torn down
        // first, including from Google, and a failure in that teardown prevents the new
        // registration.
        if (!registrationIsComplete) {
            unregisterIfNeeded(true);
            mExponentialBackOffExecutor.execute(mRegisterWithGoogle);
        }
    }

    private void registerWithServersIfNeeded() throws UnsuccessfulAttemptsException {
        boolean registrationDone = mState.isRegistrationWithServersComplete();
        // Skipped when State reports the server registration as complete, so repeated starts run
        // no backoff attempts for it.
        if (!registrationDone) {
            mExponentialBackOffExecutor.execute(mRegisterWithServers);
        }
    }

    private void logRegistrationComplete() {
        String message = "Push Notifications consumer: the registration is complete.";
        mExplicitLogger.i(message);
        Logger.i(message);
    }

    private void logRegistrationIncomplete(UnsuccessfulAttemptsException e) {
        String message = String.format("Push Notifications consumer: the registration is incomplete. Cause -> %s",
                e.getMessage());

        mExplicitLogger.e(message);
        Logger.e(message);
    }
}
