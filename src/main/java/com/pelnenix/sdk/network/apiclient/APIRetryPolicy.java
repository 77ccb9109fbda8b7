package com.pelnenix.sdk.network.apiclient;

import com.android.volley.DefaultRetryPolicy;

/**
 * Volley retry policy built from an APIRequest's settings: timeout in ms, number of retries and
 * backoff factor (each retry's timeout grows by timeout * factor).
 */
public class APIRetryPolicy extends DefaultRetryPolicy {

    public APIRetryPolicy(int timeout, int retryCount, float backoffFactor) {
        super(timeout, retryCount, backoffFactor);
    }

    /**
     * How long all attempts of the request may take: its timeout, then each retry's, grown as
     * retry() grows it. Example: 1000 ms, 2 retries, factor 1 give 1000 + 2000 + 4000 ms.
     */
    public static int getTotalTimeout(APIRequest<?> request) {
        int timeout = request.getTimeout();
        int total = timeout;
        for (int i = 0; i < request.getRetryCount(); i++) {
            timeout += (int) (timeout * request.getRetryBackoffFactor());
            total += timeout;
        }
        return total;
    }
}
