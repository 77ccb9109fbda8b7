/*
 * Wraps the Facebook SDK for sign-in, sharing and token access. Every method that touches the SDK,
 * except isFacebookRequestCode and onActivityResult, first calls initFacebookSDK. That call
 * initializes the SDK once with the configured app id, blocks until it is ready, and starts a
 * tracker that republishes token changes on the EventBus. getValidSession registers a login
 * callback and starts the login, and the host activity must forward its results through
 * onActivityResult for that callback to fire. A sign-out event from the bus logs the user out of
 * Facebook as well.
 */
package com.pelnenix.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelnenix.sdk.auth.ErrorManager.SdkError;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

@Singleton
public class FacebookService {

    private final Context context;
    private final PelnenixFoundationConfiguration foundationConfiguration;
    private final EventBus eventBus;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Read permissions requested at login; a login succeeds only if both were newly granted.
     */
    private final Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email"));

    @Inject
    public FacebookService(Context context, PelnenixFoundationConfiguration foundationConfiguration, EventBus eventBus) {
        this.context = context;
        this.foundationConfiguration = foundationConfiguration;
        this.eventBus = eventBus;
        // Registering here routes each UserAuthenticationEvent posted on the bus to onEvent.
        eventBus.register(this);
    }

    public void onEvent(UserAuthenticationEvent ev) {
        if(ev.hasUserSignedOut()) {
            signOut();
        }
    }


    public void signOut() {
        initFacebookSDK();
        // initFacebookSDK has just started the tracker, so it is stopped before logOut and the
        // tracker does not report the logout's token change.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        LoginManager.getInstance().logOut();
    }

    public String getAccessToken() {
        initFacebookSDK();
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // Returns an empty string rather than null when no token is current; getUserId does the
        // same.
        return currentAccessToken != null ? currentAccessToken.getToken() : "";
    }

    protected AccessToken getAccessTokenObject() {
        initFacebookSDK();
        return AccessToken.getCurrentAccessToken();
    }

    public String getUserId() {
        initFacebookSDK();
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        return currentAccessToken != null ? currentAccessToken.getUserId() : "";
    }

    public void shareOnFacebook(Activity activity, String subject, String text, String url) {
        initFacebookSDK();
        ShareDialog shareDialog = new ShareDialog(activity);
        // When the device cannot show a link share dialog, the call does nothing and the caller is
        // not told.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(subject)
                    .setContentDescription(text)
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    public void getValidSession(@NonNull final Activity activity, @Nullable final SessionCallback callback) {
        initFacebookSDK();
        // A new CallbackManager per call replaces the previous one, so onActivityResult only feeds
        // the most recent login attempt.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        boolean hasAllPermissions = true;
                        // Permissions granted in an earlier session are not counted: both must
                        // appear in this login's recently granted set and none may be denied.
                        // Otherwise the email permission error is reported.
                        if (!loginResult.getRecentlyGrantedPermissions().containsAll(permissions) ||
                                !loginResult.getRecentlyDeniedPermissions().isEmpty()) {
                            hasAllPermissions = false;
                        }
                        if (hasAllPermissions) {
                            onSuccessfulLogin(callback);
                        } else {
                            if (callback != null) {
                                callback.sessionFailed(SdkError.FacebookEmailPermissionRequired);
                            }
                        }
                    }

                    private void onSuccessfulLogin(@Nullable final SessionCallback callback) {
                        // Asks the Graph API for the current user's email only; the session counts
                        // as ready only once a non-empty email comes back.
                        final GraphRequest request = GraphRequest.newMeRequest(
                                getAccessTokenObject(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        if (response.getError() != null) {
                                            handleMeRequestFailure(callback);
                                        } else {
                                            JSONObject responseJsonObject = response.getJSONObject();
                                            if (responseJsonObject == null || Utils.isEmpty(responseJsonObject.optString("email"))) {
                                                handleMeRequestFailure(callback);
                                            } else if (callback != null) {
                                                callback.sessionReady(responseJsonObject.optString("email"));
                                            }
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    private void handleMeRequestFailure(@Nullable SessionCallback callback) {
                        // Logs out so a login with no usable email is not left as the current
                        // token.
                        LoginManager.getInstance().logOut();
                        if (callback != null) {
                            callback.sessionFailed(SdkError.FacebookLoginError);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.sessionFailed(SdkError.UserCanceled);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // An authorization failure while a token is still cached drops that token
                        // and starts login again. The retry reports through the same registered
                        // callback instead of failing now.
                        if (e instanceof FacebookAuthorizationException &&
                                AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(activity,
                                    permissions);
                        } else if (callback != null) {
                            callback.sessionFailed(SdkError.FacebookLoginError);
                        }
                    }
                });

        // Starts the login; results arrive through onActivityResult into the callbackManager set
        // above.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Synchronized so concurrent first calls initialize the SDK only once; later calls skip
     * straight to the tracker.
     */
    private synchronized void initFacebookSDK() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(foundationConfiguration.data().getFacebookApplicationId());
            FacebookSdk.setIsDebugEnabled(foundationConfiguration.isDebugBuild());
            if (foundationConfiguration.isDebugBuild()) {
                FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
            }
            FacebookSdk.setLegacyTokenUpgradeSupported(true);
            FacebookInitializeFuture callback = new FacebookInitializeFuture();
            FacebookSdk.sdkInitialize(context, callback);
            // Blocks the calling thread until the SDK signals through the callback that
            // initialization finished.
            callback.waitToInitialize();
        }
        if (accessTokenTracker == null) {
            accessTokenTracker = new FacebookAccessTokenTracker();
        }
        // Called on every init pass, so each SDK access restarts tracking, including after signOut
        // stopped it.
        accessTokenTracker.startTracking();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until getValidSession has run, and in that case results are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isFacebookRequestCode(int requestCode) {
        // Unlike the other accessors, this does not initialize the SDK first.
        return FacebookSdk.isFacebookRequestCode(requestCode);
    }

    protected void setAccessToken(AccessToken facebookAccessToken) {
        initFacebookSDK();
        AccessToken.setCurrentAccessToken(facebookAccessToken);
    }

    private class FacebookAccessTokenTracker extends AccessTokenTracker {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            // Posts every old and new token pair as a FacebookAccessTokenChanged event on the
            // shared bus.
            eventBus.post(new FacebookAccessTokenChanged(oldAccessToken, newAccessToken));
        }
    }

    // Lets the caller block until the Facebook SDK reports that initialization is done.
    private static class FacebookInitializeFuture implements FacebookSdk.InitializeCallback {

        /**
         * The flag covers the case where onInitialized runs before waitToInitialize, so the wait
         * is skipped instead of never being woken.
         */
        private boolean isInitialized = false;

        @Override
        public synchronized void onInitialized() {
            isInitialized = true;
            notifyAll();
        }

        public synchronized void waitToInitialize() {
            if (!isInitialized) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * Result callback for getValidSession, which accepts null here and then reports nothing.
     * sessionFailed receives UserCanceled, FacebookEmailPermissionRequired or FacebookLoginError.
     */
    public interface SessionCallback {
        void sessionReady(String email);

        void sessionFailed(SdkError error);
    }

    /**
     * Bus event carrying the token before and after a change, as reported by the tracker.
     */
    public static class FacebookAccessTokenChanged {
        public final AccessToken oldAccessToken;
        public final AccessToken newAccessToken;

        public FacebookAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            this.oldAccessToken = oldAccessToken;
            this.newAccessToken = newAccessToken;
        }
    }
}
