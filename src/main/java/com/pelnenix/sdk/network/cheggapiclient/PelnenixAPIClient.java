package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AuthUtils;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.APIRetryPolicy;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.apiclient.RequestFuture;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Base client class for http based requests.
 * Decorates APIRequest with pelnenix specific customizations (base url and pelnenix headers)
 */
@Singleton
public class PelnenixAPIClient {

    private static final String PELNENIX_DEVICEID_HEADER = "X-PELNENIX-DEVICEID";
    private static final String PELNENIX_SESSIONID_HEADER = "X-PELNENIX-SESSIONID";

    protected final NetworkLayer networkLayer;
    protected final PelnenixFoundationConfiguration config;
    protected final AccessTokenProvider accessTokenProvider;

    private final RequestResolverManager requestResolverManager;
    private final MainThreadExecutor executor;

    /**
     * @param config               instance of application config used for determining environment and urls
     * @param accessTokenProvider  access token provider used for getting the token dynamically before each request
     * @param requestResolverManager requests resolving manager
     */
    @Inject
    public PelnenixAPIClient(NetworkLayer networkLayer,
                          RequestResolverManager requestResolverManager,
                          MainThreadExecutor executor,
                          PelnenixFoundationConfiguration config,
                          @Named(AuthUtils.OAUTH_ACCESS_TOKEN) AccessTokenProvider accessTokenProvider) {
        this.networkLayer = networkLayer;
        this.requestResolverManager = requestResolverManager;
        this.executor = executor;
        this.config = config;
        this.accessTokenProvider = accessTokenProvider;
    }

    /**
     * Submits a request with a callback, letting the resolvers handle it first if any of them can.
     */
    public <RESPONSE> void submitRequest(APIRequest<RESPONSE> request, APIRequestCallback<RESPONSE> callback) {
        // Customization runs on every submission, including resubmissions after a resolve. That
        // way headers and the access token are rebuilt with current values.
        addPelnenixCustomization(request);
        // Resolvers get the first chance. If one takes the request, it is held and resubmitted
        // through onResolveSuccess, and the network layer is skipped here.
        boolean isResolving = requestResolverManager.resolveRequest(request, createResolveResultCallback(request, callback));
        if (!isResolving) {
            networkLayer.submitRequest(request, createVerifyResponseCallback(request, callback));
        }
    }

    /**
     * This adapts the plain callback to NetworkResult. A plain request carries no paging, so the
     * next page is always null.
     */
    public <RESPONSE> void submitRequest(final APIRequest<RESPONSE> request, final NetworkResult<RESPONSE> callback) {
        submitRequest(request, new APIRequestCallback<RESPONSE>() {
            @Override
            public void onError(ExecutionInfo executionInfo, APIError error) {
                callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(error)));
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
                callback.onSuccess(response, null);
            }
        });
    }

    /**
     * Submits a pelnenix api request, reporting the result and next page to the given callback.
     */
    public <RESPONSE> void submitRequest(final PelnenixAPIRequest<RESPONSE> request, final NetworkResult<RESPONSE> callback) {
        // This overload is chosen for PelnenixAPIRequest arguments and forwards the next page from
        // the response.
        submitRequest(request, new PelnenixAPIRequestCallback<RESPONSE>() {
            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError pelnenixAPIError) {
                callback.onError(ErrorManager.getSdkError(pelnenixAPIError));
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<RESPONSE> response) {
                callback.onSuccess(response.getResult(), response.getNextPage());
            }
        });
    }

    /**
     * Will block until response is received or an error.
     *
     * @param request The request to perform.
     * @return The response data.
     * @throws APIError In case of error
     */
    public <RESPONSE> RESPONSE executeRequest(APIRequest<RESPONSE> request) throws APIError {
        // The future acts as the callback, is given the timeouts of all the request's attempts,
        // and blocks the calling thread in get().
        RequestFuture<RESPONSE> future = new RequestFuture<>(APIRetryPolicy.getTotalTimeout(request));
        submitRequest(request, future);
        return future.get();
    }

    /**
     * A request may be waiting in a resolver queue or in flight, so both places are cancelled.
     */
    public void cancelRequest(String tag) {
        requestResolverManager.cancelRequest(tag);
        networkLayer.cancelRequest(tag);
    }

    public void cancelAllRequests() {
        requestResolverManager.cancelAllRequests();
        networkLayer.cancelAllRequests();
    }

    private <RESPONSE> APIRequestCallback<RESPONSE> createVerifyResponseCallback(
            final APIRequest<RESPONSE> request, final APIRequestCallback<RESPONSE> callback) {

        return new APIRequestCallback<RESPONSE>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
                callback.onResponse(executionInfo, response);
            }

            @Override
            public void onError(ExecutionInfo executionInfo, APIError error) {
                // A network error is first offered to the resolvers. The caller only sees it when
                // none of them takes it; if one does, the request is resubmitted from scratch on
                // success.
                boolean isResolving = requestResolverManager.resolveResponse(request, error, createResolveResultCallback(request, callback));
                if (!isResolving) {
                    callback.onError(executionInfo, error);
                }
            }

            @Override
            public void onResponseInBackgroundThread(ExecutionInfo executionInfo, RESPONSE response) {
                callback.onResponseInBackgroundThread(executionInfo, response);
            }
        };
    }

    /**
     * Create resolve callback - it'll continue the request submission if the resolve succeeds
     * and will call the original callback if it fails
     *
     * @param originalRequest  request that we are trying to resolve
     * @param originalCallback original request callback
     * @param <RESPONSE>       class for the response of the original request
     * @return resolve callback
     */
    private <RESPONSE> RequestResolverManager.ResolveResultCallback createResolveResultCallback(
            final APIRequest<RESPONSE> originalRequest, final APIRequestCallback<RESPONSE> originalCallback) {

        // The tag is captured so that cancelRequest(tag) can find this callback in the resolver
        // queues.
        return new RequestResolverManager.ResolveResultCallback(originalRequest.getRequestTag()) {
            @Override
            public void onResolveSuccess() {
                // This is a full resubmit: customization and resolver checks run again.
                submitRequest(originalRequest, originalCallback);
            }

            @Override
            public void onResolveFailure(final APIError error) {
                // Failures are posted through the executor, while success resubmits on the
                // resolving thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        originalCallback.onError(originalRequest.getExecutionInfo(), error);
                    }
                });
            }

            @Override
            public void onRequestCanceled() {
                // Cancellation reaches the original callback as an error with reason
                // RequestCanceled.
                onResolveFailure(new APIError(APIErrorReason.RequestCanceled));
            }
        };
    }

    /**
     * Adds the pelnenix customization (base url and pelnenix headers) to the request
     *
     * @param request request to customize
     */
    protected void addPelnenixCustomization(APIRequest<?> request) {
        // The base URL is overwritten on every submission.
        request.setBaseUrl(config.data().getBaseOdinUrl());

        // An Authorization header supplied by the caller is kept.
        if (!request.getHeaders().containsKey(AuthUtils.AUTHORIZATION_HEADER)) {
            request.setHeader(AuthUtils.AUTHORIZATION_HEADER, config.getAuthorizationHeaderValue());
        }

        request.setHeader(PELNENIX_DEVICEID_HEADER, config.getDeviceID());
        request.setHeader(PELNENIX_SESSIONID_HEADER, config.getSessionID());

        if (request.isAuthenticated()) {
            // The token is read at submission time, so a resubmission after a resolve picks up the
            // current token.
            request.setHeader(PelnenixFoundationConfiguration.HEADER_ACCESS_TOKEN, accessTokenProvider.getAccessToken());
        }
    }

}
