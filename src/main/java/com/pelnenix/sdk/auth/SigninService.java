/*
 * Runs each sign-in as a SignInStep on the background executor. The step gets OAuth tokens,
 * fetches the user's data with the access token and creates the account; then the sign-in plugins
 * run and onPluginsCompleted posts the matching UserAuthenticationEvent. An APIError anywhere in
 * the step stops the chain before the plugins, and a plugin failure signs the new account out
 * again. Every outcome goes through complete(), which skips a null callback. Facebook sign-in
 * first waits for FacebookService to report a ready session, while password reset and sign-out do
 * not use the step at all.
 */
package com.pelnenix.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.ErrorManager.SdkError;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.BackgroundThreadExecutor;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.facebook.AccessToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs the user in (email and password, or Facebook), up and out, and resets passwords. A sign-in
 * gets the OAuth tokens, reads the user's data, creates the account and then runs the sign-in
 * plugins; the account is kept only when they all succeed. Work runs on the background executor
 * and every callback arrives on the main thread.
 */
@Singleton
public class SigninService {

    private static final String TAG = "PelnenixAuth";

    private final AuthApi authApi;
    private final PelnenixAccountManager pelnenixAccountManager;
    private final FacebookService facebookService;
    private final SigninAnalytics analytics;
    private final PrioritySignInPluginExecutor signinPluginExecutor;
    private final EventBus eventBus;
    private final BackgroundThreadExecutor backgroundThreadExecutor;
    private final MainThreadExecutor mainThreadExecutor;
    private final UserServiceApi userServiceApi;

    @Inject
    public SigninService(AuthApi authApi, PelnenixAccountManager pelnenixAccountManager, FacebookService facebookService,
                         SigninAnalytics analytics, PrioritySignInPluginExecutor signinPluginExecutor, EventBus eventBus,
                         BackgroundThreadExecutor backgroundThreadExecutor, MainThreadExecutor mainThreadExecutor,
                         UserServiceApi userServiceApi) {
        this.authApi = authApi;
        this.pelnenixAccountManager = pelnenixAccountManager;
        this.facebookService = facebookService;
        this.analytics = analytics;
        this.signinPluginExecutor = signinPluginExecutor;
        this.eventBus = eventBus;
        this.backgroundThreadExecutor = backgroundThreadExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
        this.userServiceApi = userServiceApi;
    }

    public boolean isSignedIn() {
        return pelnenixAccountManager.isSignedIn();
    }

    /**
     * If the credentials are rejected, the step throws an APIError, which authenticate() maps to
     * an SdkError for the callback.
     */
    public void signIn(final String email, final String password, AuthenticateCallback callback) {
        authenticate(false, new SignInStep() {
            @Override
            public void run() throws APIError {
                signInWithPassword(email, password);
            }
        }, callback);
    }

    /**
     * Creating the user and signing in share one step, so an APIError from signUp skips the
     * sign-in. isSignUp true makes success post the sign-up event.
     */
    public void signUp(final String email, final String password, final String firstName, final String lastName,
                       AuthenticateCallback callback) {
        authenticate(true, new SignInStep() {
            @Override
            public void run() throws APIError {
                authApi.signUp(email, password, firstName, lastName, null);
                signInWithPassword(email, password);
            }
        }, callback);
    }

    /**
     * Opens a Facebook session, then signs in with its token. password is needed only when the
     * server asks to link the Facebook user to an existing Pelnenix account (FacebookMergeRequired).
     */
    public void signInWithFacebook(Activity activity, final String password, final AuthenticateCallback callback) {
        // The session callback may arrive later, and only then is the background step queued. A
        // session failure goes straight to the callback without running plugins.
        facebookService.getValidSession(activity, new FacebookService.SessionCallback() {
            @Override
            public void sessionReady(final String email) {
                authenticate(false, new SignInStep() {
                    @Override
                    public void run() throws APIError {
                        AccessToken facebookAccessToken = facebookService.getAccessTokenObject();
                        OAuthResponse oAuthResponse = authApi.signIn(facebookAccessToken, password);
                        UserInfo userInfo = userServiceApi.getMyData(oAuthResponse.getAccessToken());
                        // Unlike the email path, the account also keeps the Facebook token and the
                        // email reported by the session.
                        pelnenixAccountManager.createAccount(userInfo, oAuthResponse, email, password, facebookAccessToken);
                    }
                }, callback);
            }

            @Override
            public void sessionFailed(SdkError error) {
                complete(callback, error);
            }
        });
    }

    /** Hands the Facebook log-in screen's result to the Facebook SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the activity can forward every result here.
        if (facebookService.isFacebookRequestCode(requestCode)) {
            facebookService.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void resetPassword(String email, final AuthenticateCallback callback) {
        // This call does not use the background executor. Both success and error still go through
        // complete(), so the callback lands on the main thread.
        authApi.resetPassword(email, new APIRequestCallback<Void>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, Void response) {
                complete(callback, SdkError.Ok);
            }

            @Override
            public void onError(ExecutionInfo executionInfo, APIError error) {
                complete(callback, ErrorManager.getSdkError(error));
            }
        });
    }

    /**
     * Removes the account and tells every screen (UserAuthenticationEvent sign-out).
     */
    public void signOut(AuthenticateCallback callback) {
        // The sign-out is tracked before the account is removed, and the callback always receives
        // Ok.
        analytics.trackSignOut();
        pelnenixAccountManager.signOut();
        eventBus.post(UserAuthenticationEvent.newSignOutEvent());
        complete(callback, SdkError.Ok);
    }

    private void signInWithPassword(String email, String password) throws APIError {
        OAuthResponse oAuthResponse = authApi.signIn(email, password);
        UserInfo userInfo = userServiceApi.getMyData(oAuthResponse.getAccessToken());
        pelnenixAccountManager.createAccount(userInfo, oAuthResponse, email, password);
    }

    /**
     * isSignUp only decides which success event is posted.
     */
    private void authenticate(final boolean isSignUp, final SignInStep step,
                              final AuthenticateCallback callback) {
        backgroundThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    step.run();
                } catch (APIError e) {
                    SdkError error = ErrorManager.getSdkError(e);
                    Logger.eTag(TAG, "authentication failed: %s, %s", error, e);
                    complete(callback, error);
                    return;
                }
                // the plugins list is shared and the executor sorts it, so it gets a copy
                signinPluginExecutor.executePlugins(new ArrayList<>(PelnenixApplication.getSDKInjector().getSignInPlugins()),
                        new AuthenticateCallback() {
                            @Override
                            public void onAuthenticateCompleted(SdkError error) {
                                // complete() posts to the main thread, whichever thread the plugin
                                // executor calls back on.
                                onPluginsCompleted(isSignUp, error, callback);
                            }
                        });
            }
        });
    }

    /**
     * On a plugin failure the newly created account is removed, a failure event is posted, and the
     * caller gets the plugin's error instead of Ok.
     */
    private void onPluginsCompleted(boolean isSignUp, SdkError error, AuthenticateCallback callback) {
        if (error == SdkError.Ok) {
            eventBus.post(isSignUp ? UserAuthenticationEvent.newSignUpEvent() : UserAuthenticationEvent.newSignInEvent());
        } else {
            Logger.eTag(TAG, "sign-in plugins failed: %s, removing the account", error);
            pelnenixAccountManager.signOut();
            eventBus.post(UserAuthenticationEvent.newSignInPluginsFailureEvent());
        }
        complete(callback, error);
    }

    /**
     * A null callback is allowed and is simply skipped. The error is final, so the posted runnable
     * reports the value passed at this call.
     */
    private void complete(final AuthenticateCallback callback, final SdkError error) {
        if (callback != null) {
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onAuthenticateCompleted(error);
                }
            });
        }
    }

    /**
     * One unit of background work. Throwing APIError aborts the sign-in before any plugin runs.
     */
    private interface SignInStep {
        void run() throws APIError;
    }
}
