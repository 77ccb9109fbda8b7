package com.pelnenix.sdk.utils;

/**
 * Thrown when a device service the SDK needs (Google Play services for push) is missing.
 */
public class UnavailableUtilsException extends Exception {
    public UnavailableUtilsException(String message) {
        super(message);
    }
}
