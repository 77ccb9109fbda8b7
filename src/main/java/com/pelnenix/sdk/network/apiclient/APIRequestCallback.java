package com.pelnenix.sdk.network.apiclient;

/**
 * Result of a submitted APIRequest. onResponse and onError are delivered through the network
 * layer's executor (the main thread); onResponseInBackgroundThread runs first, on the thread that
 * parsed the response.
 */
public abstract class APIRequestCallback<RESPONSE> {

    public abstract void onResponse(ExecutionInfo info, RESPONSE response);

    public abstract void onError(ExecutionInfo info, APIError error);

    public void onResponseInBackgroundThread(ExecutionInfo info, RESPONSE response) {
    }

    public void onCanceled(ExecutionInfo info) {
    }
}
