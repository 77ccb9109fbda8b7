/*
 * Requests go through the same network layer, request resolvers and main-thread executor as in the
 * parent client. The overriding hook lets the parent customize each request first and then
 * replaces only the request's base URL, using the value read from the loaded configuration.
 */
package com.pelnenix.sdk.legacy.network.chegglegacyapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AuthUtils;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.MainThreadExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * API client of the legacy API: the Pelnenix client's headers, the legacy base URL
 * (Foundation.baseUrlForLegacyAPI) and the legacy access token.
 */
@Singleton
public class PelnenixLegacyAPIClient extends PelnenixAPIClient {

    @Inject
    public PelnenixLegacyAPIClient(NetworkLayer networkLayer,
                                RequestResolverManager requestResolverManager,
                                MainThreadExecutor executor,
                                PelnenixFoundationConfiguration config,
                                @Named(AuthUtils.LEGACY_ACCESS_TOKEN) AccessTokenProvider accessTokenProvider) {
        super(networkLayer, requestResolverManager, executor, config, accessTokenProvider);
    }

    @Override
    protected void addPelnenixCustomization(APIRequest<?> request) {
        // The parent runs first, so the legacy base URL set on the next line wins over any base
        // URL the parent set. Swapping the two lines would let the parent's value stand.
        super.addPelnenixCustomization(request);
        request.setBaseUrl(config.data().getBaseUrlForLegacyAPI());
    }
}
