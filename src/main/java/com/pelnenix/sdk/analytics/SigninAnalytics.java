/*
 * Sends sign-in events through AnalyticsService. Each track method builds a fresh parameter map
 * with its own keys and logs one event by name. trackRefreshTokenFailed also asks UserService for
 * the current login type and adds it only when one is set.
 */
package com.pelnenix.sdk.analytics;

import com.pelnenix.sdk.auth.UserService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sign-in events. The user's login type is added so failures can be told apart by sign-in method.
 */
@Singleton
public class SigninAnalytics extends AnalyticsAgent {

    /**
     * These names and keys are the exact strings logged with each event, so renaming one changes
     * what is recorded.
     */
    private static final String EVT_SIGNIN_SUCCESS = "Signin.Success";
    private static final String EVT_SIGNIN_FAILURE = "Signin.Failure";
    private static final String EVT_SIGNUP_SUCCESS = "Signin.Signup success";
    private static final String EVT_SIGNOUT = "Signin.Signout";
    private static final String EVT_REFRESH_TOKEN_FAILED = "Signin.Refresh token failed";
    private static final String PARAM_METHOD = "Method";
    private static final String PARAM_SOURCE = "Source";
    private static final String PARAM_ERROR = "Error";
    private static final String PARAM_HAS_REFRESH_TOKEN = "HasRefreshToken";
    private static final String PARAM_LOGIN_TYPE = "LoginType";

    private final UserService userService;

    @Inject
    public SigninAnalytics(AnalyticsService analyticsService, UserService userService) {
        super(analyticsService);
        this.userService = userService;
    }

    /**
     * @param method e.g. AdobeAnalyticsHelper.SIGN_IN_PELNENIX or SIGN_IN_FACEBOOK
     * @param source the analytics_source the sign-in screen was started with, may be null
     */
    public void trackSignInSuccess(String method, String source) {
        // A new map on each call; logEvent copies it before adding any super properties.
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_METHOD, method);
        // A null source is stored as a null value, which HashMap allows.
        params.put(PARAM_SOURCE, source);
        analyticsService.logEvent(EVT_SIGNIN_SUCCESS, params);
    }

    public void trackSignInFailure(String method, String error) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_METHOD, method);
        // error is passed as given, null included.
        params.put(PARAM_ERROR, error);
        analyticsService.logEvent(EVT_SIGNIN_FAILURE, params);
    }

    public void trackSignUpSuccess(String source) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_SOURCE, source);
        analyticsService.logEvent(EVT_SIGNUP_SUCCESS, params);
    }

    public void trackSignOut() {
        // No parameters: logEvent starts from an empty map.
        analyticsService.logEvent(EVT_SIGNOUT);
    }

    public void trackRefreshTokenFailed(String error, String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ERROR, error);
        // The token itself is a credential and never leaves the device.
        params.put(PARAM_HAS_REFRESH_TOKEN, String.valueOf(refreshToken != null && !refreshToken.isEmpty()));
        // Read at the time of the failure, so it reflects the user signed in then.
        UserService.LoginType loginType = userService.getLoginType();
        // With no login type, the key is left out rather than sent as null.
        if (loginType != null) {
            // name() sends the enum constant's name, so renaming a LoginType constant changes the
            // logged value.
            params.put(PARAM_LOGIN_TYPE, loginType.name());
        }
        analyticsService.logEvent(EVT_REFRESH_TOKEN_FAILED, params);
    }
}
