/*
 * Unit tests of how Volley errors become API errors. APIError must map each Volley error subtype
 * to its own reason and report no status code when no response is attached, and PelnenixAPIError
 * must flag only the connectivity-related ones as network errors. A second test checks that error
 * bodies without the expected envelope, and errors built from a message alone, still yield exactly
 * one response error.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;

import org.junit.Test;

import java.util.Collections;

public class PelnenixAPIErrorTest {

    /**
     * A bare response with the given status and body bytes, no headers, and the not-modified flag
     * false.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(), Collections.<String, String>emptyMap(), false);
    }

    @Test
    public void volleyErrorsMapToReasons() {
        // Parallel arrays: errors[i] must map to reasons[i]. NoConnectionError subclasses
        // NetworkError in Volley, so the mapping has to tell the two apart.
        VolleyError[] errors = {new NoConnectionError(), new NetworkError(), new TimeoutError(),
                new AuthFailureError(), new ServerError(), new ParseError(), new VolleyError()};
        APIErrorReason[] reasons = {APIErrorReason.NoConnectionError, APIErrorReason.NetworkError,
                APIErrorReason.TimeoutError, APIErrorReason.AuthenticationError, APIErrorReason.ServerError,
                APIErrorReason.ParseError, APIErrorReason.GeneralError};
        for (int i = 0; i < errors.length; i++) {
            APIError error = new APIError(errors[i]);
            assertEquals(reasons[i], error.getReason());
            // None of these errors carries a response, so each reports the no-status sentinel.
            assertEquals(APIError.NO_STATUS_CODE, error.getStatusCode());
            // Only the first three, no connection, network and timeout, count as network errors;
            // auth, server, parse and the generic error do not.
            assertEquals(i < 3, new PelnenixAPIError(error).isNetworkError());
        }
    }

    @Test
    public void responsesWithoutEnvelopeErrorsStillGiveOneError() {
        // A JSON object without the envelope, an HTML page and an empty JSON array: each must fall
        // back to one error with no code but with a message.
        for (String body : new String[]{"{\"Error\":\"Invalid Refresh Token\"}", "<html>oops</html>", "[]"}) {
            PelnenixAPIError error = new PelnenixAPIError(new APIError(new ServerError(response(400, body))));
            assertEquals(400, error.getStatusCode());
            assertEquals(1, error.getResponseErrors().length);
            assertNull(error.getResponseErrors()[0].getCode());
            assertNotNull(error.getResponseErrors()[0].getMessage());
        }
        // The message-only constructor must also give a single response error.
        assertEquals(1, new PelnenixAPIError("no response").getResponseErrors().length);
    }
}
