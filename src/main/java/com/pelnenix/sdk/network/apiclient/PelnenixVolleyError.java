/*
 * Turns any Volley failure into one error type that keeps the HTTP status, the response body as
 * text, and an APIErrorReason picked from the Volley error's class. The constructor reads all of
 * this once from the wrapped error and keeps that error as its cause. The getters only return the
 * stored fields.
 */
package com.pelnenix.sdk.network.apiclient;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;

/**
 * A Volley error with its HTTP status, raw response body and the APIErrorReason it stands for.
 */
public class PelnenixVolleyError extends VolleyError {

    private final int statusCode;
    private final String rawResponse;
    private final APIErrorReason reason;

    /**
     * Passing networkResponse up keeps VolleyError's own field set. initCause keeps the original
     * error and its stack trace, since this constructor sets no cause.
     */
    public PelnenixVolleyError(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
        // An error raised before any response arrived has no networkResponse. Its status becomes
        // APIError.NO_STATUS_CODE and its body null.
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
            // The body is always decoded with APIRequest.UTF8_CHARSET, whatever the response says.
            // A null data array stays null instead of reaching the String constructor.
            rawResponse = error.networkResponse.data == null ? null
                    : new String(error.networkResponse.data, Charset.forName(APIRequest.UTF8_CHARSET));
        } else {
            statusCode = APIError.NO_STATUS_CODE;
            rawResponse = null;
        }
        reason = toReason(error);
    }

    /**
     * NoConnectionError extends NetworkError, so it is checked first.
     */
    private static APIErrorReason toReason(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return APIErrorReason.NoConnectionError;
        } else if (error instanceof NetworkError) {
            return APIErrorReason.NetworkError;
        } else if (error instanceof TimeoutError) {
            return APIErrorReason.TimeoutError;
        } else if (error instanceof AuthFailureError) {
            return APIErrorReason.AuthenticationError;
        } else if (error instanceof ServerError) {
            return APIErrorReason.ServerError;
        } else if (error instanceof ParseError) {
            return APIErrorReason.ParseError;
        }
        // Any other VolleyError, including a plain VolleyError, maps to GeneralError.
        return APIErrorReason.GeneralError;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public APIErrorReason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // Includes the whole raw body, so a logged error can be as long as the server's response.
        return "PelnenixVolleyError{statusCode=" + statusCode + ", reason=" + reason + ", rawResponse=" + rawResponse + '}';
    }
}
