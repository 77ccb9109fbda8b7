/*
 * Bridges the current sign-in to the legacy backend. When the configuration's legacy flag is true
 * it registers on the EventBus; each OAuthResolvedEvent then runs executeAuthBridge on a new
 * thread, and execute() runs it on the caller's thread when no legacy access token is stored yet.
 * The bridge posts either email and password or the Facebook token, plus the device ID, to the
 * auth-bridge endpoint and hands the returned UserDataLegacy to LegacyUserService.
 * validatePHPSessionId separately exchanges a session id for a legacy API token through the legacy
 * client.
 */
package com.pelnenix.sdk.legacy.auth;

import android.support.annotation.Nullable;

import com.pelnenix.sdk.auth.AuthUtils;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.auth.FacebookService;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.PluginCallback;
import com.pelnenix.sdk.auth.SignInPlugin;
import com.pelnenix.sdk.auth.UnRecoverableException;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.legacy.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.legacy.network.chegglegacyapiclient.PelnenixLegacyAPIRequest;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sign-in plugin that exchanges the current Pelnenix or Facebook credentials for legacy user data
 * through the auth-bridge endpoint, and keeps it in LegacyUserService.
 */
@Singleton
public class LegacyAuthApi implements SignInPlugin {
    private static final String TAG = "PelnenixAuth";

    private static final String AUTH_BRIDGE_ENDPOINT = "v1/user/_/auth-bridge";
    /**
     * JSON property name under which postAuthBridgeRequest adds the device ID to every bridge
     * body.
     */
    private static final String OAUTH_DEVICE_ID = "deviceId";
    private final UserService userService;
    private final LegacyUserService legacyUserService;
    private final FacebookService facebookService;
    private final PelnenixAPIClient apiClient;
    private final PelnenixLegacyAPIClient legacyApiClient;
    private final PelnenixFoundationConfiguration config;

    /**
     * The flag is read here once for registration and again inside onEvent and execute, so turning
     * it off later stops the work, but turning it on later does not register this listener.
     */
    @Inject
    public LegacyAuthApi(UserService userService,
                         LegacyUserService legacyUserService,
                         EventBus eventBus,
                         PelnenixFoundationConfiguration config,
                         FacebookService facebookService,
                         PelnenixAPIClient apiClient,
                         PelnenixLegacyAPIClient legacyApiClient) {
        this.userService = userService;
        this.legacyUserService = legacyUserService;
        this.facebookService = facebookService;
        this.apiClient = apiClient;
        this.legacyApiClient = legacyApiClient;
        this.config = config;

        if (isLegacyAuthEnabled()) {
            eventBus.register(this);
        }
    }

    private boolean isLegacyAuthEnabled() {
        // Null-safe read of a Boolean: a missing value counts as disabled instead of failing on
        // unboxing.
        return config.data().getIsLegacyEnabled() != null && config.data().getIsLegacyEnabled();
    }

    /**
     * EventBus delivers this on the posting thread, and the bridge call blocks, so it is moved to
     * a new thread. Only InvalidCredentials leads to handleInvalidUserCredentials; every other
     * error, including network failures, is dropped.
     */
    public void onEvent(OAuthResolver.OAuthResolvedEvent ev) {
        if (isLegacyAuthEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ErrorManager.SdkError authBridgeError = executeAuthBridge();
                    if (authBridgeError == ErrorManager.SdkError.InvalidCredentials) {
                        userService.handleInvalidUserCredentials();
                    }
                }
            }).start();
        }
    }

    /**
     * Maps every outcome to an SdkError instead of throwing. Ok means legacy data was stored.
     * InvalidParameters means the login type was neither Pelnenix nor Facebook.
     */
    private ErrorManager.SdkError executeAuthBridge() {
        String accessToken = null;
        try {
            if (userService.getLoginType() == UserService.LoginType.Facebook) {
                // The Facebook token is fetched only for Facebook logins. For Pelnenix logins it
                // stays null and the email and password are used.
                accessToken = facebookService.getAccessToken();
            }
            // The login type is read again here; a type other than Pelnenix or Facebook yields
            // null data and so InvalidParameters.
            UserDataLegacy data = getUserDataLegacy(
                    userService.getLoginType(),
                    userService.getEmail(),
                    userService.getPassword(),
                    accessToken,
                    config.getAuthKey());
            if (data == null) {
                return ErrorManager.SdkError.InvalidParameters;
            }
            legacyUserService.setLegacyUserData(data);
            return ErrorManager.SdkError.Ok;
        } catch (UnRecoverableException e) {
            Logger.eTag(TAG, "failed to refresh auth-bridge due to unrecoverable error:%s", e.getMessage());
            return ErrorManager.SdkError.InvalidCredentials;
        } catch (APIError e) {
            Logger.eTag(TAG, "failed to refresh auth-bridge due to error:%s", e);
            return ErrorManager.getSdkError(e);
        }
    }

    /**
     * Returns null for any login type other than Pelnenix or Facebook, including null. APIErrors
     * that ErrorManager classes as fatal authentication errors are rethrown as
     * UnRecoverableException with AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS; all others
     * propagate unchanged.
     */
    @Nullable
    public UserDataLegacy getUserDataLegacy(UserService.LoginType loginType, String email, String password, String fbAccessToken, String authKey) throws APIError, UnRecoverableException {
        try {
            UserDataLegacy result = null;
            if (loginType == UserService.LoginType.Pelnenix) {
                result = getAuthBridgePelnenix(email, password, authKey);
            } else if (loginType == UserService.LoginType.Facebook) {
                result = getAuthBridgeFacebook(fbAccessToken, authKey);
            }
            return result;
        } catch (APIError e) {
            // in case we got error code which will lead to sign-out, throw an unrecoverable error, otherwise throw network exception
            if (ErrorManager.isFatalAuthenticationError(ErrorManager.getSdkError(e))) {
                throw new UnRecoverableException(AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS, e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Asynchronous: the outcome arrives through the callback from the legacy client, with errors
     * mapped to an SdkError first.
     */
    public void validatePHPSessionId(String sessId, final NetworkResult<String> callback) {
        PelnenixLegacyAPIRequest<ValidateSessionResponse> request = new PelnenixLegacyAPIRequest<>(Method.POST, "account/exchangeSession", new TypeToken<PelnenixApiResponse<ValidateSessionResponse>>() {
        }, false);
        request.setBody(new ValidateSessionRequest(sessId));
        setTimeout(request);

        legacyApiClient.submitRequest(request, new PelnenixAPIRequestCallback<ValidateSessionResponse>() {
            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                callback.onError(ErrorManager.getSdkError(error));
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<ValidateSessionResponse> result) {
                String accessToken = result.getResult().access_token;
                // A blank token is routed to onError with an "empty response" error, so nothing is
                // stored and onSuccess is not called.
                if (Utils.isEmpty(accessToken)) {
                    onError(executionInfo, new PelnenixAPIError("empty response"));
                    return;
                }
                // Saved before the callback, so code run from onSuccess already sees the token in
                // LegacyUserService.
                legacyUserService.setPelnenixLegacyApiAccessToken(accessToken);
                callback.onSuccess(accessToken, null);

            }
        });
    }


    private UserDataLegacy postAuthBridgeRequest(JsonObject data, String authKey) throws APIError {
        // Adds the device ID to the caller's JsonObject itself, so both the Facebook and the email
        // bodies carry it.
        data.addProperty(OAUTH_DEVICE_ID, config.getDeviceID());

        PelnenixAPIRequest<UserDataLegacy> request = new PelnenixAPIRequest<>(Method.POST, AUTH_BRIDGE_ENDPOINT, new TypeToken<PelnenixApiResponse<UserDataLegacy>>() {}, false);
        request.setRequestTag("PELNENIX.SIGNIN.REQUESTS");
        request.setHeader(AuthUtils.AUTHORIZATION_HEADER, AuthUtils.getAuthorizationHeaderValue(authKey));
        request.setBody(data);
        // No response caching, so a later bridge call always reaches the server instead of reusing
        // an earlier credential answer.
        request.setShouldCacheResponses(false);
        setTimeout(request);
        // Blocks the calling thread until the response arrives; failures arrive as APIError.
        UserDataLegacy result = apiClient.executeRequest(request).getResult();
        // Cookies are normalized before LegacyUserService stores them into the cookie manager.
        result.normalizeCookies();
        return result;
    }

    private UserDataLegacy getAuthBridgeFacebook(String fbAccessToken, String authKey) throws APIError {
        JsonObject data = new JsonObject();
        data.addProperty(AuthUtils.OAUTH_FACEBOOK_ACCESS_TOKEN, fbAccessToken);
        Logger.iTag(TAG, "authenticating with pelnenix legacy API with facebook access token");
        return postAuthBridgeRequest(data, authKey);
    }

    private UserDataLegacy getAuthBridgePelnenix(String email, String password, String authKey) throws APIError {
        JsonObject data = new JsonObject();
        data.addProperty(AuthUtils.OAUTH_EMAIL, email);
        data.addProperty(AuthUtils.OAUTH_PASSWORD, password);
        Logger.iTag(TAG, "authenticating with pelnenix legacy API with user credentials");
        return postAuthBridgeRequest(data, authKey);


    }

    private void setTimeout(APIRequest<?> request) {
        // Uses the larger of the two timeouts; for example, with a default of 10 and an auth value
        // of 30, the request gets 30.
        request.setTimeout(Math.max(APIRequest.DEFAULT_TIMEOUT, AuthUtils.AUTH_TIMEOUT));
    }

    /**
     * Runs on the caller's thread. With legacy off, or a token already stored, it reports success
     * without a network call; otherwise it succeeds only when the bridge returns Ok and hands any
     * other SdkError to the callback.
     */
    @Override
    public void execute(PluginCallback callback) {
        if (isLegacyAuthEnabled() && Utils.isEmpty(legacyUserService.getPelnenixLegacyApiAccessToken()) ) {
            ErrorManager.SdkError err = executeAuthBridge();
            if (err == ErrorManager.SdkError.Ok) {
                callback.pluginCompletedSuccess(LegacyAuthApi.this);
            } else {
                callback.pluginCompletedError(LegacyAuthApi.this, err);
            }
        } else {
            callback.pluginCompletedSuccess(this);
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Field names double as the JSON keys of the response and request bodies, so renaming them
     * changes what is sent and parsed.
     */
    private static class ValidateSessionResponse {
        public String access_token;
    }

    private static class ValidateSessionRequest {
        public String sessid;

        public ValidateSessionRequest(String sessid) {
            this.sessid = sessid;
        }
    }
}
