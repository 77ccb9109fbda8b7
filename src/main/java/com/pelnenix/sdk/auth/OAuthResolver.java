/*
 * Refreshes the OAuth access token through the Android AccountManager, either before a request to
 * the base Odin URL goes out with an expired token, or after a response fails with an
 * authentication error. The two can-methods decide whether the resolver applies, and both
 * resolve-methods hand off to refreshToken, which runs the refresh on a new thread. The outcome
 * goes to the ResolverResultCallback, and a success also posts an OAuthResolvedEvent to the event
 * bus. Token state is shared with pelnenixAccountManager and the AccountManager token cache, so
 * the expiry check is only valid after refreshData has run.
 */
package com.pelnenix.sdk.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OAuthResolver implements RequestResolver {

    /**
     * Carries no data; it is posted on the event bus only after a refresh leaves the access token
     * unexpired.
     */
    public static class OAuthResolvedEvent {
    }

    private static final String TAG = "PelnenixAuth";

    private final Context context;
    private final AuthApi authApi;
    private final PelnenixAccountManager pelnenixAccountManager;
    private final AccountManager accountManager;
    private final PelnenixFoundationConfiguration config;
    private final EventBus eventBus;
    private final PelnenixAccountAuthenticatorImpl accountAuthenticator;

    @Inject
    public OAuthResolver(Context context, AuthApi authApi, PelnenixAccountManager pelnenixAccountManager,
                         AccountManager accountManager, PelnenixFoundationConfiguration config,
                         EventBus eventBus, PelnenixAccountAuthenticatorImpl accountAuthenticator) {
        this.context = context;
        this.authApi = authApi;
        this.pelnenixAccountManager = pelnenixAccountManager;
        this.accountManager = accountManager;
        this.config = config;
        this.eventBus = eventBus;
        this.accountAuthenticator = accountAuthenticator;
    }

    @Override
    public int getBlockLevel() {
        return 2;
    }

    @Override
    public boolean canResolveRequest(APIRequest<?> request) {
        // All four checks must pass, and they short-circuit, so an offline device or a request to
        // another host never reaches the account checks.
        return NetworkUtils.isNetworkOnline(context)
                && request.getUrl().startsWith(config.data().getBaseOdinUrl())
                && pelnenixAccountManager.isSignedIn()
                && pelnenixAccountManager.isAccessTokenExpired();
    }

    @Override
    public void resolveRequest(APIRequest<?> request, ResolverResultCallback callback) {
        Logger.iTag(TAG, "started resolving OAuth authentication with AccountManager for request:%s", request.getUrl());
        refreshToken(callback);
    }

    @Override
    public boolean canResolveResponse(APIError error) {
        // Unlike the request side, this does not check the network or the URL; it only needs a
        // signed-in user and an error that AuthApi classifies as an authentication error.
        return pelnenixAccountManager.isSignedIn()
                && authApi.isAuthenticationError(new PelnenixAPIError(error));
    }

    @Override
    public void resolveResponse(APIError error, ResolverResultCallback callback) {
        Logger.iTag(TAG, "started resolving OAuth authentication with AccountManager for error:%s", error);
        refreshToken(callback);
    }

    /**
     * The refresh blocks on token calls, so it runs on its own thread; the callback is therefore
     * invoked on that background thread, not on the caller's.
     */
    private void refreshToken(final ResolverResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshTokenImpl(callback);
            }
        }).start();
    }

    private void refreshTokenImpl(ResolverResultCallback callback) {
        Account account = pelnenixAccountManager.getAccount();
        if (account == null) {
            onResolveFailure(callback, "failed to refresh token because there is no Pelnenix account");
        } else {
            // The cached token is invalidated before a new one is fetched, so a failed fetch does
            // not leave the stale token in the AccountManager cache.
            String authKey = config.getAuthKey();
            String token = accountManager.peekAuthToken(account, authKey);
            accountManager.invalidateAuthToken(UserService.ACCOUNT_TYPE, token);
            try {
                // The authenticator is called directly, and its token is written back to
                // AccountManager so that later reads of the cache see it.
                String authToken = accountAuthenticator.getAuthToken(account, authKey);
                accountManager.setAuthToken(account, authKey, authToken);
                // refreshData reloads the account state; without it the expiry check below would
                // still read the old token's state.
                pelnenixAccountManager.refreshData();
                // Success is judged only by the reloaded expiry state, not by getAuthToken
                // returning without an exception.
                if (!pelnenixAccountManager.isAccessTokenExpired()) {
                    onResolveSuccess(callback);
                } else {
                    onResolveFailure(callback, "failed to refresh token with AccountManager");
                }
            } catch (UnRecoverableException e) {
                // An unrecoverable error clears the user's credential state before the failure is
                // reported, so the next check sees the changed sign-in state.
                pelnenixAccountManager.handleInvalidUserCredentials();
                onResolveFailure(callback, "failed to refresh token due to unrecoverable error:" + e.getMessage());
            } catch (APIError error) {
                onResolveFailure(callback, "failed to refresh token with AccountManager due to exception:" + error.getMessage());
            }
        }
    }

    private void onResolveSuccess(ResolverResultCallback callback) {
        Logger.iTag(TAG, "resolved refresh token successfully");
        // The event is posted before the callback, so listeners learn of the new token before the
        // waiting request resumes.
        eventBus.post(new OAuthResolvedEvent());
        callback.onResolveSuccess(OAuthResolver.this);
    }

    private void onResolveFailure(ResolverResultCallback callback, String logMessage) {
        Logger.eTag(TAG, logMessage);
        // The log text doubles as the error message handed to the callback.
        callback.onResolveFailure(OAuthResolver.this, new PelnenixAPIError(logMessage));
    }
}
