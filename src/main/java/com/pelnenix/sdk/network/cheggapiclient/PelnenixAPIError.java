package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse.ResponseError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * An APIError with the errors of the Pelnenix response envelope, parsed from the raw response.
 * getResponseErrors() is never empty: without parsed errors it holds one error with no code and
 * this error's message.
 */
public class PelnenixAPIError extends APIError {

    private ResponseError[] responseErrors;

    public PelnenixAPIError(APIError error) {
        super(error);
    }

    public PelnenixAPIError(String message) {
        super(message);
    }

    public PelnenixAPIError(APIErrorReason reason) {
        super(reason);
    }

    public synchronized ResponseError[] getResponseErrors() {
        if (responseErrors == null) {
            responseErrors = parseResponseErrors(getRawResponse());
            if (responseErrors == null || responseErrors.length == 0) {
                responseErrors = new ResponseError[]{new ResponseError(null, getMessage())};
            }
        }
        return responseErrors;
    }

    private static ResponseError[] parseResponseErrors(String rawResponse) {
        if (rawResponse == null) {
            return null;
        }
        try {
            PelnenixApiResponse<?> response = new Gson().fromJson(rawResponse, PelnenixApiResponse.class);
            return response == null ? null : response.getErrors();
        } catch (JsonParseException | IllegalStateException e) {
            // not an envelope (e.g. an HTML error page or a JSON array)
            return null;
        }
    }
}
