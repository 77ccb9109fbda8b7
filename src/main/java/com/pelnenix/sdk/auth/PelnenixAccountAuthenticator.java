/*
 * Connects Android's AccountManager to the Pelnenix token logic. addAccount answers with an intent
 * that opens the sign-in screen, passing the caller's response along. getAuthToken always asks
 * PelnenixAccountAuthenticatorImpl for the Pelnenix token type and refreshes the stored legacy
 * user data. It then turns the outcome into a token bundle, an error bundle or a
 * NetworkErrorException. On unrecoverable failures it also makes PelnenixAccountManager handle the
 * credentials as invalid. The remaining callbacks only log and return a fixed answer.
 */
package com.pelnenix.sdk.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelnenix.sdk.legacy.auth.LegacyAuthApi;
import com.pelnenix.sdk.legacy.auth.LegacyUserService;
import com.pelnenix.sdk.legacy.auth.UserDataLegacy;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.facebook.AccessToken;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Android account authenticator for Pelnenix accounts. Token work is delegated to
 * PelnenixAccountAuthenticatorImpl.
 */
@Singleton
public class PelnenixAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The same tag as PelnenixAccountAuthenticatorImpl, so log lines from both classes appear
     * under one tag.
     */
    private static final String TAG = "PelnenixAuth";
    private final Context context;
    private final PelnenixAccountAuthenticatorImpl pelnenixAccountAuthenticatorImpl;
    private final PelnenixAccountManager pelnenixAccountManager;
    private final AndroidAccountManagerHelper accountManagerHelper;
    private final LegacyAuthApi legacyAuthApi;

    @Inject
    public PelnenixAccountAuthenticator(final Context context, final PelnenixAccountAuthenticatorImpl pelnenixAccountAuthenticatorImpl,
                                     final PelnenixAccountManager pelnenixAccountManager,
                                     final AndroidAccountManagerHelper accountManagerHelper,
                                     final LegacyAuthApi legacyAuthApi) {
        super(context);
        this.context = context;
        this.pelnenixAccountAuthenticatorImpl = pelnenixAccountAuthenticatorImpl;
        this.pelnenixAccountManager = pelnenixAccountManager;
        this.accountManagerHelper = accountManagerHelper;
        this.legacyAuthApi = legacyAuthApi;
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
                             final String authTokenType, final String[] requiredFeatures, final Bundle options) throws NetworkErrorException {
        Logger.dTag(TAG, "accountType:%s, authTokenType:%s", accountType, authTokenType);
        final Bundle loginParams = new Bundle();
        // Marks the launch as adding a new account, and the response extra lets
        // AuthenticateActivity report the result back to the AccountManager caller.
        loginParams.putBoolean(AuthenticateActivity.EXTRA_IS_ADDING_NEW_ACCOUNT, true);
        loginParams.putParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        loginParams.putString(AuthenticateActivity.EXTRA_ANALYTICS_SOURCE, "Account settings");
        final Intent intent = getAuthenticateActivityIntent(loginParams);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of account details tells AccountManager to start this
        // activity so the user can sign in.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @NonNull
    private Intent getAuthenticateActivityIntent(final Bundle extras) {
        final Intent intent = new Intent(context, AuthenticateActivity.class);
        // The start state is set before the extras are copied, so a start state inside the extras
        // would replace SIGNIN.
        intent.putExtra(AuthenticateActivity.EXTRA_START_STATE, AuthenticateActivity.StartState.SIGNIN.name());
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Synchronized on this singleton, so concurrent token requests run one at a time instead of
     * refreshing and storing credentials at the same time.
     */
    @Override
    public synchronized Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account,
                                            String authTokenType, final Bundle options) throws NetworkErrorException {

        Bundle result;
        try {
            // the requested token type is always replaced by the Pelnenix token type
            authTokenType = pelnenixAccountAuthenticatorImpl.getPelnenixTokenType();
            Logger.dTag(TAG, "account:%s, authTokenType:%s, options:%s", account, authTokenType, options);
            // This call may refresh, migrate or exchange credentials and store them, so the
            // credentials read on the next line reflect that stored result.
            final String authToken = pelnenixAccountAuthenticatorImpl.getAuthToken(account, authTokenType);
            final UserCredentials credentials = accountManagerHelper.getUserCredentials(account, authTokenType);
            // Runs after the token has been obtained, so an error here goes to the catch blocks
            // below and the token is not returned.
            refreshLegacyUserData(account, credentials);
            result = getTokenResult(account, authToken);
        } catch (final UnRecoverableException e) {
            Logger.eTag(TAG, "failed to renew an auth token for authTokenType:%s due to an unrecoverable error:%s", authTokenType, e.getMessage());
            // Lets the account manager react to the bad credentials before the error bundle is
            // handed back.
            pelnenixAccountManager.handleInvalidUserCredentials();
            // The code comes from the exception, for example ERROR_CODE_INVALID_USER_CREDENTIALS
            // when no credentials exist or a refresh token is rejected.
            result = getErrorResult(e.getErrorCode(), e.getMessage());
        } catch (final APIError apiError) {
            if (apiError.isNetworkError()) {
                Logger.eTag(TAG, "failed to renew an auth token for authTokenType:%s due to network error", authTokenType);
                // Network failures are thrown rather than returned, so AccountManager reports a
                // network error instead of a result bundle.
                throw new NetworkErrorException(apiError);
            }
            Logger.eTag(TAG, "failed to renew an auth token for authTokenType:%s due to error:%s", authTokenType, apiError.getMessage());
            // Any other API error becomes an error bundle whose code is the toString() of its
            // reason.
            result = getErrorResult(apiError.getReason().toString(), apiError.getMessage());
        }
        return result;
    }

    private void refreshLegacyUserData(final Account account, final UserCredentials credentials) throws APIError, UnRecoverableException {
        // Without a stored Facebook token, facebookToken stays null and is passed to the legacy
        // call as null.
        final AccessToken facebookAccessTokenObject = accountManagerHelper.getFacebookAccessToken(account);
        String facebookToken = null;
        if (facebookAccessTokenObject != null) {
            facebookToken = facebookAccessTokenObject.getToken();
        }
        // The legacy request always uses the Pelnenix token type and the login type, email and
        // password of the credentials read in getAuthToken.
        final UserDataLegacy userDataLegacy = legacyAuthApi.getUserDataLegacy(credentials.getLoginType(), credentials.getEmail(), credentials.getPassword(), facebookToken, pelnenixAccountAuthenticatorImpl.getPelnenixTokenType());
        if (userDataLegacy != null) {
            accountManagerHelper.setObject(account, LegacyUserService.KEY_OLD_USER_DATA_LEGACY, userDataLegacy);
        } else {
            // When the API returns no data, the literal string "null" is written under the same
            // key, replacing any earlier stored object.
            accountManagerHelper.setString(account, LegacyUserService.KEY_OLD_USER_DATA_LEGACY, "null");
        }
    }

    @NonNull
    private Bundle getTokenResult(final Account account, final String authToken) {
        final Bundle bundle = new Bundle();
        // The account name, account type and token together form the success result AccountManager
        // expects from getAuthToken.
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return bundle;
    }

    @NonNull
    private Bundle getErrorResult(String errorCode, String errorMessage) {
        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ERROR_CODE, errorCode);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
        return bundle;
    }

    /**
     * Returns a UI friendly token type name.
     *
     * @param authTokenType The token type
     * @return A string used to display to the user.
     */
    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        // The same label is returned for every token type, including null.
        return "Pelnenix API token";
    }

    /**
     * Reports that the account doesn't have any of the requested features.
     *
     * @param response     to send result back to the AccountManager
     * @param account      whose features are to be checked
     * @param features     to be checked
     * @return a Bundle whose boolean result is always false
     * @throws NetworkErrorException
     */
    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[] features) throws NetworkErrorException {
        // Reports false without inspecting the requested features, so a search for accounts with
        // features finds no Pelnenix account.
        Logger.dTag(TAG, "account:%s, features:%s", account.name, Arrays.toString(features));
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        Logger.dTag(TAG, "accountType:%s", accountType);
        // Only logs and returns null; the response is not used.
        return null;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response,
                                     final Account account, final Bundle bundle) throws NetworkErrorException {
        Logger.dTag(TAG, "account:%s, options:%s", account.name, bundle);
        // Only logs and returns null; the stored credentials are not checked.
        return null;
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account,
                                    final String authTokenType, final Bundle options) throws NetworkErrorException {
        Logger.dTag(TAG, "account:%s, authTokenType:%s, options:%s", account.name, authTokenType, options);
        // Only logs and returns null; no credential update screen is offered.
        return null;
    }

}
