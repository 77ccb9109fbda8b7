/*
 * Requests remote configuration over the network in two ways. The appId/appVersion overload
 * URL-encodes the version, builds a relative "v1/remote-configuration/{appId}-{version}" path and
 * sends a GET through the Pelnenix API client, expecting a ConfigurationApiResult inside the
 * Pelnenix response envelope. The URL overload sends a GET for the given address through the plain
 * NetworkLayer instead. Neither returns data; results reach the caller only through the supplied
 * callback.
 */
package com.pelnenix.sdk.config;

import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.apiclient.NetworkResult;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigurationApi {
    private static final String URL_GET_CONFIG = "v1/remote-configuration/%s-%s";

    private final PelnenixAPIClient mApiClient;
    private NetworkLayer mNetworkLayer;

    @Inject
    public ConfigurationApi(PelnenixAPIClient apiClient, NetworkLayer networkLayer) {
        this.mApiClient = apiClient;
        mNetworkLayer = networkLayer;
    }

    public void queryRemoteConfig(final String appId, String appVersion,
                                  PelnenixAPIRequestCallback<ConfigurationApiResult> callback) {
        try {
            // If encoding fails, the exception is only printed and the version goes into the path
            // unencoded.
            appVersion = URLEncoder.encode(appVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Example: appId "app1" and version "2.1 beta_prod" give
        // "v1/remote-configuration/app1-2.1+beta_prod", since URLEncoder turns the space into '+'
        // and leaves the underscore.
        final String url = String.format(URL_GET_CONFIG, appId, appVersion);

        TypeToken<PelnenixApiResponse<ConfigurationApiResult>> typeToken = new TypeToken<PelnenixApiResponse<ConfigurationApiResult>>() {
        };

        PelnenixAPIRequest<ConfigurationApiResult> updatesRequest = new PelnenixAPIRequest<>(Method.GET, url, typeToken, false);

        // Returns at once; the callback receives the response or the error.
        mApiClient.submitRequest(updatesRequest, callback);

    }

    /**
     * Fetches a full URL through the plain network layer instead of the Pelnenix API client. The body
     * is kept as a raw string.
     */
    public void queryRemoteConfig(String remoteConfigUrl, NetworkResult<String> networkResult) {
        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        APIRequest<String> apiRequest = new APIRequest<>(Method.GET, remoteConfigUrl, typeToken, false);
        apiRequest.setShouldCacheResponses(false);

        mNetworkLayer.submitRequest(apiRequest, networkResult);
    }
}
