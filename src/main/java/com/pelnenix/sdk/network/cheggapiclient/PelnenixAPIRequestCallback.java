package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;

/**
 * Callback of a PelnenixAPIRequest: errors arrive as PelnenixAPIError, with the server's response
 * errors parsed.
 */
public abstract class PelnenixAPIRequestCallback<RESULT> extends APIRequestCallback<PelnenixApiResponse<RESULT>> {

    public abstract void onError(ExecutionInfo executionInfo, PelnenixAPIError error);

    @Override
    public final void onError(ExecutionInfo executionInfo, APIError error) {
        onError(executionInfo, error instanceof PelnenixAPIError ? (PelnenixAPIError) error : new PelnenixAPIError(error));
    }
}
