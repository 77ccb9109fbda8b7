/*
 * Wraps a failure from the network layer as a checked exception that carries an HTTP status code,
 * an APIErrorReason and the raw response text. When it is built from a Volley error, analyzeError
 * copies those three values out of a PelnenixVolleyError, wrapping a plain VolleyError first.
 * Other causes keep the defaults. getMessage falls back to the reason's text when no message was
 * given.
 */
package com.pelnenix.sdk.network.apiclient;

import com.android.volley.VolleyError;
import com.pelnenix.sdk.utils.Utils;

/**
 * Represents an error that has occurred while processing a request by the network layer
 */
public class APIError extends Exception {

    /**
     * Sentinel kept in statusCode when no Volley error supplied a status, for example for a
     * message-only error or a non-Volley cause.
     */
    public static final int NO_STATUS_CODE = -100;
    private int statusCode = NO_STATUS_CODE;
    private APIErrorReason reason;
    private String rawResponse;

    /**
     * The copy keeps the status, reason and raw response but no message or cause, so getMessage
     * returns the reason's text.
     */
    public APIError(APIError e) {
        this.rawResponse = e.rawResponse;
        this.statusCode = e.statusCode;
        this.reason = e.reason;
    }

    @SuppressWarnings("WeakerAccess")
    public APIError(String message) {
        super(message);
        reason = APIErrorReason.GeneralError;
    }

    public APIError(String message, Throwable throwable) {
        super(message, throwable);
        reason = APIErrorReason.GeneralError;
        analyzeError(throwable);
    }

    public APIError(Throwable throwable) {
        this(null, throwable);
    }

    public APIError(APIErrorReason reason) {
        // The delegated constructor sets GeneralError first, and the next line replaces it with
        // the given reason, whose text also becomes the message.
        this(reason.toString());
        setReason(reason);
    }

    private void analyzeError(Throwable throwable) {
        if (throwable != null) {
            //different handling for our volley improved error class
            PelnenixVolleyError error;
            if (throwable instanceof PelnenixVolleyError) {
                error = (PelnenixVolleyError) throwable;
            } else if (throwable instanceof VolleyError) {
                error = new PelnenixVolleyError((VolleyError) throwable);
            } else {
                // Any other throwable leaves NO_STATUS_CODE, GeneralError and a null raw response
                // in place.
                return;
            }
            setStatusCode(error.getStatusCode());
            setReason(error.getReason());
            setRawResponse(error.getRawResponse());
        }
    }

    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    protected void setReason(APIErrorReason reason) {
        this.reason = reason;
    }

    protected void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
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

    @SuppressWarnings("unused")
    public boolean isNetworkError() {
        return reason.isNetworkError();
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (Utils.isEmpty(message)){
            message = reason.toString();
        }
        return message;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("APIError{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", reason=").append(reason);
        sb.append(", rawResponse=").append(rawResponse);
        sb.append('}');
        return sb.toString();
    }
}
