package com.pelnenix.sdk.legacy.network.chegglegacyapiclient;

import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

/**
 * A request to the legacy API. It answers in the same envelope as the Pelnenix API;
 * PelnenixLegacyAPIClient sends it to Foundation.baseUrlForLegacyAPI.
 */
public class PelnenixLegacyAPIRequest<T> extends PelnenixAPIRequest<T> {

    public PelnenixLegacyAPIRequest(Method method, String urlOrPath, TypeToken<PelnenixApiResponse<T>> responseType, boolean isAuthenticated) {
        super(method, urlOrPath, responseType, isAuthenticated);
    }
}
