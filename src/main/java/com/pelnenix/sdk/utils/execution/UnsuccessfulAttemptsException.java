package com.pelnenix.sdk.utils.execution;

/**
 * Thrown by ExponentialBackOffExecutor when every attempt of a step failed; the cause is the last
 * attempt's failure.
 */
public class UnsuccessfulAttemptsException extends Exception {
    public UnsuccessfulAttemptsException(String message, Throwable cause) {
        super(message, cause);
    }
}
