package com.pelnenix.sdk.network.apiclient;

import com.pelnenix.sdk.auth.ErrorManager;

/**
 * Simplified result of a request: the response and the next page token (null when there is
 * none), or the SDK error the failure maps to.
 */
public interface NetworkResult<RESPONSE> {

    void onSuccess(RESPONSE response, String nextPage);

    void onError(ErrorManager.SdkError error);
}
