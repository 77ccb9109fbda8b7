package com.pelnenix.sdk.services.share;

import android.webkit.WebView;

/**
 * Receives what PelnenixWebViewClient sees: links with a scheme and host, finished pages and load
 * errors.
 */
public interface IPelnenixWebClientListener {

    enum PelnenixSupportedSchemes {
        unknown,
        http,
        https,
        pelnenix;

        /**
         * Case-insensitive; null or unmatched input gives unknown.
         */
        public static PelnenixSupportedSchemes fromString(String scheme) {
            if (scheme != null) {
                for (PelnenixSupportedSchemes value : values()) {
                    if (value.name().equalsIgnoreCase(scheme)) {
                        return value;
                    }
                }
            }
            return unknown;
        }
    }

    enum PelnenixSupportedHosts {
        unknown,
        browser,
        sharing;

        /**
         * Case-insensitive. A deep-link host may carry the app's deep-link ID in front
         * ("{deepLinkAppID}.browser"), so the part after the last dot is matched. Null or unmatched
         * input gives unknown.
         */
        public static PelnenixSupportedHosts fromString(String host) {
            if (host != null) {
                String name = host.substring(host.lastIndexOf('.') + 1);
                for (PelnenixSupportedHosts value : values()) {
                    if (value.name().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            }
            return unknown;
        }
    }

    void onPelnenixWebViewEvent(PelnenixSupportedSchemes scheme, PelnenixSupportedHosts host, String url);

    void onPageFinished(WebView view, String url);

    void onWebError(String failingUrl, String description);
}
