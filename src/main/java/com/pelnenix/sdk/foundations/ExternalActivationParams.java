package com.pelnenix.sdk.foundations;

import android.net.Uri;

/**
 * What a screen was opened with from outside the app (a deep link): filled by
 * PelnenixActivity.readActivationParams from the intent's data URI and animation extras.
 */
public class ExternalActivationParams {
    public Uri uri;
    public String host;
    public String param;
    public String returnUrl;
    public String channel;
    public String subject;
    public String text;
    public boolean isModal;
    public boolean isShowControls;
    public boolean isDismissTxt;
    public boolean isSupportLandscape;
    public boolean isExternalActivation;
    public int enterAnimation = PelnenixActivity.NO_ANIMATION;
    public int exitAnimation = PelnenixActivity.NO_ANIMATION;
}
