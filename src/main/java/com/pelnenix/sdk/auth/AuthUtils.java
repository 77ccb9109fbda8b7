/*
 * Static helpers and shared constants for authentication. Several of the constants double as
 * Dagger @Named qualifiers and as a storage name, and the helpers build an HTTP Basic
 * Authorization value from a username and password.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.utils.Base64;

import java.util.Locale;

public class AuthUtils {
    public static final String OAUTH_FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    public static final String OAUTH_PASSWORD = "password";
    public static final String OAUTH_EMAIL = "email";
    public static final String ACCESS_TOKEN_HEADER = "access_token";
    public static final String ERROR_CODE_INVALID_USER_CREDENTIALS = "invalid_user_credentials";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final int AUTH_TIMEOUT = 30000;
    public static final String MAIN_ACTIVITY_TASK_BUILDER = "main_activity_task_builder";
    public static final String LEGACY_ACCESS_TOKEN = "legacy_access_token";
    public static final String OAUTH_ACCESS_TOKEN = "oauth_access_token";
    public static final String ACCOUNT_APP_STORAGE = "user_credentials";

    private AuthUtils() {
    }

    public static String getAuthKey(String user, String password) {
        // The credentials are joined as user:password, so "bob" and "pw" give "bob:pw", and a null
        // argument becomes the text "null". getBytes() uses the platform default charset before
        // the string is encoded.
        return Base64.encode(String.format(Locale.US, "%s:%s", user, password).getBytes());
    }

    public static String getAuthorizationHeaderValue(String username, String password) {
        return getAuthorizationHeaderValue(getAuthKey(username, password));
    }

    public static String getAuthorizationHeaderValue(String authKey) {
        // The key is prefixed with the scheme and a single space, so the key "xyz" gives "Basic
        // xyz".
        return "Basic " + authKey;
    }
}
