package com.pelnenix.sdk.auth;

/**
 * Outcome of a sign-in, sign-up, sign-out or password reset: SdkError.Ok on success.
 */
public interface AuthenticateCallback {
    void onAuthenticateCompleted(ErrorManager.SdkError error);
}
