package com.pelnenix.sdk.network.apiclient;

/**
 * Turns the async callback into a blocking get(). get(), onResponse and onError share this
 * instance's monitor.
 */
public class RequestFuture<RESPONSE> extends APIRequestCallback<RESPONSE> {

    private final int timeout;
    private APIError error;
    private boolean hasReceivedResult;
    private RESPONSE response;

    public RequestFuture(int timeout) {
        this.timeout = timeout;
    }

    public synchronized RESPONSE get() throws APIError {
        // if already in error, fail immediately.
        if (this.error != null) {
            throw this.error;
        }

        // if response already received, complete request
        if (hasReceivedResult) {
            return this.response;
        }

        try {
            // A timeout of 0 waits with no limit. It waits only once, so a wakeup without a result
            // is reported as TimeoutError.
            this.wait(timeout);
        } catch (InterruptedException e) {
            // An interrupt of the waiting thread is reported as a cancellation.
            error = new APIError(APIErrorReason.RequestCanceled);
        }

        // if error is set - fail request by throwing error
        if (error != null) {
            throw error;
        }

        // if no result or errors are set, wait timed out.
        if (!hasReceivedResult) {
            throw new APIError(APIErrorReason.TimeoutError);
        }

        // got result, return response
        return this.response;
    }

    @Override
    public synchronized void onResponse(ExecutionInfo info, RESPONSE response) {
        this.response = response;
        hasReceivedResult = true;
        notifyAll();
    }

    @Override
    public synchronized void onError(ExecutionInfo info, APIError error) {
        // An error wins in get() even if a response was also recorded.
        this.error = error;
        notifyAll();
    }

    @Override
    public void onCanceled(ExecutionInfo info) {
        // Not synchronized itself, but onError is, so a blocked get() wakes with RequestCanceled.
        super.onCanceled(info);
        onError(info, new APIError(APIErrorReason.RequestCanceled));
    }
}
