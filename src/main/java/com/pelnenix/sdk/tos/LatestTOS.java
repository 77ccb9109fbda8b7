package com.pelnenix.sdk.tos;

/**
 * The latest terms-of-service document, as listed by GET v1/tos/_/latest
 * ({"version", "termsOfUseUrl", "privacyUrl"}). TOSApi fills in the two HTML bodies fetched from
 * those URLs.
 */
public class LatestTOS {
    int version;
    String termsOfUseUrl;
    String privacyUrl;
    String termsOfUseHtml;
    String privacyHtml;
}
