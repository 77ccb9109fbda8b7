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
}
