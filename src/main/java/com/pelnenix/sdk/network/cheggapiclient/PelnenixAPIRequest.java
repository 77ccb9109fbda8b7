package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;
import com.google.gson.reflect.TypeToken;

/**
 * A request to the Pelnenix API, whose response body is the PelnenixApiResponse envelope around
 * RESULT.
 */
public class PelnenixAPIRequest<RESULT> extends APIRequest<PelnenixApiResponse<RESULT>> {

    public PelnenixAPIRequest(Method method, String urlOrPath, TypeToken<PelnenixApiResponse<RESULT>> responseType,
                              boolean isAuthenticated) {
        super(method, urlOrPath, responseType, isAuthenticated);
    }
}
