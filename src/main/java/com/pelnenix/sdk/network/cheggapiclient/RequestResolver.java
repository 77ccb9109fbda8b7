package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;

/**
 * Handles a condition that blocks authenticated requests (e.g. an expired token or terms not yet
 * accepted), either before a request is sent or after its response failed. RequestResolverManager
 * holds the affected requests until the resolver reports back, then resubmits or fails them.
 * A request is only handed to resolvers whose block level is higher than its own.
 */
public interface RequestResolver {

    int getBlockLevel();

    boolean canResolveRequest(APIRequest<?> request);

    void resolveRequest(APIRequest<?> request, ResolverResultCallback resultCallback);

    boolean canResolveResponse(APIError error);

    void resolveResponse(APIError error, ResolverResultCallback resultCallback);

    interface ResolverResultCallback {
        void onResolveSuccess(RequestResolver resolver);

        void onResolveFailure(RequestResolver resolver, PelnenixAPIError error);
    }
}
