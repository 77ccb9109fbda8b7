/*
 * Checks how ErrorManager.getSdkError turns a Volley error, wrapped in APIError, into an SdkError.
 * The choice depends on the HTTP status and on the body's first error entry (its code, message and
 * optional entity), or on a top-level Error key. Connection failures without a response map to
 * NetworkError.
 */
package com.pelnenix.sdk.auth;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.pelnenix.sdk.auth.ErrorManager.SdkError;
import com.pelnenix.sdk.network.apiclient.APIError;

import org.junit.Test;

import java.util.Collections;

public class ErrorManagerTest {

    /**
     * The response has the body's bytes, no headers and notModified false; only the status and
     * body matter to the mapping.
     */
    private static NetworkResponse response(int status, String body) {
        return new NetworkResponse(status, body.getBytes(), Collections.<String, String>emptyMap(), false);
    }

    /**
     * Builds an error envelope with a null result and one error entry, for example code "1" and
     * message "x" with no entity: {"result":null,"errors":[{"code":"1","message":"x"}]}. The
     * entity key appears only when entity is non-null.
     */
    private static String envelope(String code, String message, String entity) {
        return "{\"result\":null,\"errors\":[{\"code\":\"" + code + "\",\"message\":\"" + message + "\""
                + (entity != null ? ",\"entity\":\"" + entity + "\"" : "") + "}]}";
    }

    private static SdkError sdkError(VolleyError error) {
        return ErrorManager.getSdkError(new APIError(error));
    }

    /**
     * Status 400 wrapped in a ServerError, the shape most of the field-level rules below use.
     */
    private static SdkError badRequest(String body) {
        return sdkError(new ServerError(response(400, body)));
    }

    /** The error shapes the server answers, as the sign-in screen reports them. */
    @Test
    public void serverErrorsMapToSdkErrors() {
        // With status 401 the message decides the result: the credentials message gives
        // InvalidCredentials, and the Facebook-link message gives FacebookMergeRequired.
        assertEquals(SdkError.InvalidCredentials, sdkError(new AuthFailureError(
                response(401, envelope("1", "Invalid user name or password", null)))));
        assertEquals(SdkError.FacebookMergeRequired, sdkError(new AuthFailureError(response(401,
                envelope("1", "Pelnenix authentication required to create initial link of Facebook account", null)))));
        // With status 403, code "7" gives AccessDenied and code "2" gives TbsLimitReached.
        assertEquals(SdkError.AccessDenied, sdkError(new AuthFailureError(response(403, envelope("7", "forbidden", null)))));
        assertEquals(SdkError.TbsLimitReached, sdkError(new AuthFailureError(response(403, envelope("2", "limit", null)))));
        // plain answers without error entries
        assertEquals(SdkError.InvalidCredentials, sdkError(new AuthFailureError(response(401, ""))));
        assertEquals(SdkError.AccessDenied, sdkError(new AuthFailureError(response(403, ""))));
        // the Facebook-token rule comes before the credentials rule that matches the same code and message
        assertEquals(SdkError.InvalidFacebookToken, badRequest(envelope("143", "Authentication failure", "facebookAccessToken")));
        assertEquals(SdkError.InvalidCredentials, badRequest(envelope("143", "Authentication failure", "password")));
        assertEquals(SdkError.EmailIsInUse, badRequest(envelope("10", "Email Address is in use.", null)));
        assertEquals(SdkError.PasswordTooShort, badRequest(envelope("10", "password length must be >= 6", null)));
        assertEquals(SdkError.UserDoesNotExist, badRequest(envelope("0", "No user exists for a@b.com", null)));
        // These two bodies have no envelope; the value of their top-level Error key alone picks
        // the token error.
        assertEquals(SdkError.InvalidRefreshToken, badRequest("{\"Error\":\"Invalid Refresh Token\"}"));
        assertEquals(SdkError.InvalidAccessToken, badRequest("{\"Error\":\"invalid_access_token\"}"));
        // Status 500 gives UnknownError even when the body is a valid envelope.
        assertEquals(SdkError.UnknownError, sdkError(new ServerError(response(500, envelope("5", "boom", null)))));
        assertEquals(SdkError.NetworkError, sdkError(new NoConnectionError()));
    }
}
