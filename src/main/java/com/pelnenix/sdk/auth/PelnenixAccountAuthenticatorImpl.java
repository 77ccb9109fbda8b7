/*
 * Obtains a usable access token for a Pelnenix account and keeps the values stored in
 * AccountManager in step with it. getAuthToken first uses credentials of the requested type,
 * refreshing them when they are expired or have no cached token. Otherwise it falls back to the
 * latest successful credentials or to legacy user credentials, refreshes those if needed, and
 * exchanges their access token for one of the requested type through SSO. Every refresh or
 * exchange is saved through updateUserCredentials, which also records the result as the latest
 * successful credentials and type. A refresh rejected for an invalid refresh token can retry with
 * a full sign-in when config allows; otherwise it ends in UnRecoverableException.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.support.annotation.NonNull;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.facebook.AccessToken;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class PelnenixAccountAuthenticatorImpl {

    private static final String TAG = "PelnenixAuth";
    private final AuthApi authApi;
    private final Foundation config;
    private final AndroidAccountManagerHelper accountManagerHelper;
    private final SigninAnalytics signinAnalytics;


    @Inject
    public PelnenixAccountAuthenticatorImpl(final AuthApi authApi, final Foundation config,
                                         final SigninAnalytics signinAnalytics, final AndroidAccountManagerHelper androidAccountManagerHelper) {
        this.authApi = authApi;
        this.config = config;
        this.signinAnalytics = signinAnalytics;
        this.accountManagerHelper = androidAccountManagerHelper;
    }

    /**
     * Example: with nothing stored under type T but expired latest credentials stored under type
     * P, it refreshes under P, then exchanges through SSO and stores new credentials under T, so T
     * becomes the latest type.
     */
    public String getAuthToken(final Account account, final String authTokenType) throws UnRecoverableException, APIError {
        UserCredentials credentials = accountManagerHelper.getUserCredentials(account, authTokenType);
        final String accessToken;
        if (credentials != null) {
            Logger.iTag(TAG, "found credentials for requested token type:%s", authTokenType);
            // An invalidated token (the server rejected it, see OAuthResolver) is refreshed too.
            if (PelnenixAccountManager.isAccessTokenExpired(credentials)
                    || accountManagerHelper.peekAuthToken(account, authTokenType) == null) {
                // refreshToken updates the credentials object in place, so the access token read
                // on the next line is the renewed one.
                refreshToken(account, authTokenType, credentials);
            }
            accessToken = credentials.getAccessToken();
        } else {
            // we didn't find a token of the requested type - will try to get any available credentials and use them to get the OAuth2 token
            credentials = accountManagerHelper.getUserCredentials(account, PelnenixAccountManager.LATEST_SUCCESSFUL_CREDENTIALS);
            // The latest successful credentials may belong to any type, whether an earlier SSO
            // type or the Pelnenix type.
            if (credentials == null) {
                // this is a legacy account: its credentials are only stored under the "user_credentials" key,
                // so migrate them to the Pelnenix token type
                credentials = accountManagerHelper.getUserCredentials(account, PelnenixAccountManager.KEY_USER_CREDENTIALS);
                if (credentials == null) {
                    // This is the only failure that happens without a server request: none of the
                    // three keys holds credentials.
                    throw new UnRecoverableException(AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS, "failed to find an auth token for authTokenType or any other credentials. authTokenType:" + authTokenType);
                }
                Logger.iTag(TAG, "migrated old pelnenix auth token to the new token type");
                // This also sets "latest_auth_token_type" to the Pelnenix type, which the refresh
                // below then reads.
                updateUserCredentials(account, getPelnenixTokenType(), credentials);
            } else {
                Logger.iTag(TAG, "found credentials of another token type");
            }

            // Expiry is checked again because the fallback credentials may have been stored long
            // before.
            if (PelnenixAccountManager.isAccessTokenExpired(credentials)) {
                // The refresh runs under the type those credentials were last saved with, not the
                // requested type.
                final String latestAuthKey = accountManagerHelper.getString(account, PelnenixAccountManager.LATEST_SUCCESSFUL_AUTH_TOKEN_TYPE);
                refreshToken(account, latestAuthKey, credentials);
            }
            // Even unexpired fallback credentials are exchanged, so this branch either stores
            // credentials under the requested type or throws.
            credentials = getSSOAccessToken(account, authTokenType, credentials);
            accessToken = credentials.getAccessToken();
        }
        return accessToken;
    }

    /**
     * @return the auth token type for the configured environment
     */
    @NonNull
    String getPelnenixTokenType() {
        // A null test flag counts as false, so the production token type is returned.
        if (config.getIsTestEnv() != null && config.getIsTestEnv()) {
            return "bEFQYjU0ZzNEa2I2ekFZd2dGQWE5WVNvMjZSeWRDSnk6d0toNVpNRUhKcGg5OEpzMA==";
        }
        return "aGxEcFpBUEYwNW1xakFtZzdjcXRJS0xPaFVyeUI4cDE6dUJqemFrbXhHeDZXdHFBcg==";
    }


    /**
     * Obtains credentials for the requested token type via SSO, using the access token of the given credentials,
     * and stores them for the account.
     */
    @NonNull
    private UserCredentials getSSOAccessToken(final Account account, final String authTokenType, final UserCredentials credentials) throws UnRecoverableException, APIError {
        final UserCredentials newCredentials;
        try {
            Logger.iTag(TAG, "authenticating via SSO to get auth token for authTokenType:%s", authTokenType);
            // The source credentials' access token authorizes the exchange; the source object
            // itself is not modified.
            final OAuthResponse oAuthResponse = authApi.getSSOAccessToken(credentials.getAccessToken(), authTokenType);
            newCredentials = new UserCredentials();
            newCredentials.setLoginType(credentials.getLoginType());
            // The email and password are carried over, so a later password-based refresh of the
            // new type can still sign in.
            newCredentials.copyFrom(credentials.getEmail(), credentials.getPassword());
            newCredentials.copyFrom(oAuthResponse);
            updateUserCredentials(account, authTokenType, newCredentials);
            Logger.iTag(TAG, "successfully obtained an auth token via SSO for authTokenType:%s", authTokenType);
        } catch (APIError apiError) {
            // An authentication error means the source token was rejected, so it becomes
            // unrecoverable; any other API error, network errors included, is rethrown unchanged.
            if (authApi.isAuthenticationError(apiError)) {
                throw new UnRecoverableException(AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS, "invalid access token for SSO", apiError);
            }
            throw apiError;
        }
        return newCredentials;
    }

    private void refreshToken(final Account account, final String authTokenType, final UserCredentials credentials) throws UnRecoverableException, APIError {
        Logger.iTag(TAG, "refreshing auth token for authTokenType:%s", authTokenType);
        final OAuthResponse oAuthResponse;
        // Login types other than Facebook and Pelnenix cannot be refreshed.
        if (credentials.getLoginType() == UserService.LoginType.Facebook) {
            // The Facebook path passes the account so that its fallback sign-in can read the
            // stored Facebook token.
            oAuthResponse = refreshTokenWithFacebookToken(account, credentials.getRefreshToken(), authTokenType);
        } else if (credentials.getLoginType() == UserService.LoginType.Pelnenix) {
            oAuthResponse = refreshTokenWithPassword(credentials, authTokenType);
        } else {
            // Any other login type fails as invalid credentials before any request is sent.
            throw new UnRecoverableException(AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS, "unsupported login type");
        }
        // Tokens from the response overwrite those in the caller's object, which is then stored
        // under the same type.
        credentials.copyFrom(oAuthResponse);
        updateUserCredentials(account, authTokenType, credentials);
        Logger.iTag(TAG, "successfully renewed an auth token for authTokenType:%s", authTokenType);
    }

    private void updateUserCredentials(final Account account, final String authTokenType, final UserCredentials credentials) {
        // Four writes always happen: the credentials under the type, the same credentials as the
        // latest ones, the type as the latest type, and the access token as the cached auth token
        // that getAuthToken peeks at.
        accountManagerHelper.setObject(account, authTokenType, credentials);
        accountManagerHelper.setObject(account, PelnenixAccountManager.LATEST_SUCCESSFUL_CREDENTIALS, credentials);
        accountManagerHelper.setString(account, PelnenixAccountManager.LATEST_SUCCESSFUL_AUTH_TOKEN_TYPE, authTokenType);
        // the stored 'auth token' is the access token
        accountManagerHelper.setAuthToken(account, authTokenType, credentials.getAccessToken());
        // For the Pelnenix type only, the credentials are also written under "user_credentials", and
        // "pelnenix_token" is set to the string "null".
        if (getPelnenixTokenType().equals(authTokenType)) {
            // Only the Pelnenix type is also mirrored under the legacy user-credentials key, which
            // getAuthToken reads when nothing else is found.
            accountManagerHelper.setObject(account, PelnenixAccountManager.KEY_USER_CREDENTIALS, credentials);
            accountManagerHelper.setAuthToken(account, PelnenixAccountManager.OLD_PELNENIX_TOKEN_TYPE, "null");
        }
    }

    private OAuthResponse refreshTokenWithPassword(final UserCredentials credentials, final String authKey) throws UnRecoverableException, APIError {
        Logger.iTag(TAG, "refreshing authentication with user name and password credentials");
        // The sign-in callback is used only if the refresh fails with an invalid refresh token and
        // retry is enabled.
        return executeRefreshTokenRequest(credentials.getRefreshToken(), authKey, new SignInCallback() {
            @Override
            public OAuthResponse signIn() throws APIError {
                return authApi.signIn(credentials.getEmail(), credentials.getPassword());
            }
        });
    }

    private OAuthResponse executeRefreshTokenRequest(final String refreshToken, final String authKey, final SignInCallback signInCallback) throws UnRecoverableException, APIError {
        OAuthResponse oAuthResponse = null;
        try {
            // The refresh token is sent with authKey, which is the token type being refreshed.
            oAuthResponse = authApi.refreshAuthentication(refreshToken, authKey);
        } catch (final APIError apiError) {
            // Only an invalid refresh token is handled here; every other API error propagates to
            // the caller.
            if (!authApi.isInvalidRefreshTokenError(apiError)) {
                throw apiError;
            }
            Logger.eTag(TAG, "refresh token request failed due to an invalid refresh token value");
            if (isRetryLoginOnRefreshTokenFailure()) {
                try {
                    Logger.iTag(TAG, "retrying sign in before failing the request");
                    // A successful sign-in replaces the failed refresh, and refreshToken then
                    // copies its tokens into the credentials.
                    oAuthResponse = signInCallback.signIn();
                } catch (final APIError signInException) {
                    Logger.eTag(TAG, "sign in request failed. signing out, error:%s", signInException.getMessage());
                    // The original refresh error, not the sign-in error, becomes the cause of the
                    // exception.
                    throwInvalidRefreshTokenError(apiError, ErrorManager.SdkError.InvalidRefreshToken, refreshToken);
                }
            } else {
                throwInvalidRefreshTokenError(apiError, ErrorManager.SdkError.InvalidRefreshToken, refreshToken);
            }
        }
        // Each failure path above throws, so the value returned here comes from either the refresh
        // or the sign-in.
        return oAuthResponse;
    }

    private void throwInvalidRefreshTokenError(final APIError apiError, final ErrorManager.SdkError sdkError, final String refreshToken) throws UnRecoverableException {
        // The failure is sent to analytics with the error description and refresh token before the
        // exception ends the request.
        signinAnalytics.trackRefreshTokenFailed(sdkError.getDescription(), refreshToken);
        throw new UnRecoverableException(AuthUtils.ERROR_CODE_INVALID_USER_CREDENTIALS, sdkError.getDescription(), apiError);
    }

    private boolean isRetryLoginOnRefreshTokenFailure() {
        // A null config flag counts as false, so no sign-in retry is attempted.
        return config.getIsRetryLoginOnRefreshTokenFailure() != null && config.getIsRetryLoginOnRefreshTokenFailure();
    }


    private OAuthResponse refreshTokenWithFacebookToken(final Account account, final String refreshToken, final String authKey) throws UnRecoverableException, APIError {
        Logger.iTag(TAG, "refreshing authentication with facebook credentials");
        // Read once before the refresh request; the fallback sign-in uses this value even if it is
        // null.
        final AccessToken facebookAccessToken = accountManagerHelper.getFacebookAccessToken(account);
        return executeRefreshTokenRequest(refreshToken, authKey, new SignInCallback() {
            @Override
            public OAuthResponse signIn() throws APIError {
                return authApi.signIn(facebookAccessToken, null);
            }
        });
    }

    /**
     * Lets executeRefreshTokenRequest run the sign-in for the specific login type only after a
     * refresh has failed.
     */
    private abstract class SignInCallback {
        public abstract OAuthResponse signIn() throws APIError;
    }


}
