package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.repository.AsyncFuture;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Service to resolve TOS of user <br/>
 * If server returns TOS error we get it from the server and display the TOS to user in fullscreen mode<br/>
 * After user has accepted / declined TOS the pending resolve callback is notified <br/>
 */
@Singleton
public class TOSService implements RequestResolver {

    private final TOSApi tosApi;
    private final TOSPresenter presenter;
    private final SigninService signinService;
    private LatestTOS tosCache;
    /**
     * Pending resolver callback; completed once by accept, decline or fetch failure, then cleared.
     */
    private ResolverResultCallback resolveCallback;

    @Inject
    public TOSService(TOSApi tosApi, TOSPresenter presenter, SigninService signinService) {
        this.tosApi = tosApi;
        this.presenter = presenter;
        this.signinService = signinService;
    }

    /**
     * Matches the block level TOSApi.acceptTOS sets on its own request.
     */
    @Override
    public int getBlockLevel() {
        return 1;
    }

    @Override
    public boolean canResolveRequest(APIRequest<?> request) {
        return false;
    }

    @Override
    public void resolveRequest(APIRequest<?> request, ResolverResultCallback resultCallback) {
    }

    @Override
    public boolean canResolveResponse(APIError error) {
        // Only a signed-in user's TOS error is handled.
        return signinService.isSignedIn() && tosApi.isTOSError(new PelnenixAPIError(error));
    }

    @Override
    public void resolveResponse(APIError error, ResolverResultCallback resultCallback) {
        Logger.i("started resolving TOS error");
        // Only one pending callback is held; a newer resolve replaces the older one. Success does
        // not complete it; the user's later accept or decline does.
        resolveCallback = resultCallback;
        // A TOS error means the server has newer terms than any cached ones.
        tosCache = null;
        getLatestTOS(new AsyncFuture<LatestTOS, PelnenixAPIError>("", null) {
            @Override
            public void onSuccess(LatestTOS result) {
                presenter.presentTOSToUser(result);
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Logger.e("failed to get latest TOS, resolving TOS has failed");
                if (resolveCallback != null) {
                    resolveCallback.onResolveFailure(TOSService.this, error);
                    resolveCallback = null;
                }
            }
        });
    }

    /**
     * Only successes are cached, so after an error the next call fetches again. A cached value is
     * delivered at once on the caller's thread. Once cached, this singleton keeps returning it until
     * resolveResponse clears it for a TOS error.
     */
    public void getLatestTOS(final AsyncFuture<LatestTOS, PelnenixAPIError> callback) {
        if (tosCache != null) {
            Logger.d("returning TOS from memory cache");
            callback.onSuccess(tosCache);
        } else {
            tosApi.getLatestTOS(new TOSCallback<LatestTOS>() {
                @Override
                public void onSuccess(LatestTOS result) {
                    tosCache = result;
                    callback.onSuccess(result);
                }

                @Override
                public void onError(PelnenixAPIError error) {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * The screen's callback runs before the pending resolve callback on both success and failure.
     */
    public void acceptTOS(LatestTOS latestTOS, final TOSCallback<Void> acceptCallback) {
        tosApi.acceptTOS(latestTOS.version, new TOSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.i("completed TOS resolving successfully");
                acceptCallback.onSuccess(null);
                if (resolveCallback != null) {
                    resolveCallback.onResolveSuccess(TOSService.this);
                    resolveCallback = null;
                }
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Logger.e("failed to accept TOS in server, resolving TOS has failed");
                acceptCallback.onError(error);
                if (resolveCallback != null) {
                    resolveCallback.onResolveFailure(TOSService.this, error);
                    resolveCallback = null;
                }
            }
        });
    }

    /**
     * Fails any pending resolve with TOSDeclined, then always signs the user out, even with
     * nothing pending.
     */
    public void declineTOS() {
        Logger.i("user has declined TOS. TOS resolving completed");
        if (resolveCallback != null) {
            resolveCallback.onResolveFailure(TOSService.this, new PelnenixAPIError(APIErrorReason.TOSDeclined));
            resolveCallback = null;
        }
        signinService.signOut(null);
    }

}
