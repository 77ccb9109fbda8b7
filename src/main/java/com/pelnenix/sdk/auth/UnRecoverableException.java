package com.pelnenix.sdk.auth;

/**
 * Thrown when the stored credentials can no longer be used (missing or rejected); the account is
 * then signed out. The error code is reported to AccountManager as KEY_ERROR_CODE.
 */
public class UnRecoverableException extends Exception {
    private final String errorCode;

    public UnRecoverableException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public UnRecoverableException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
