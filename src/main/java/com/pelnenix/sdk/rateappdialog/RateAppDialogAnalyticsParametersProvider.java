package com.pelnenix.sdk.rateappdialog;

import java.util.Map;

/**
 * Supplies the app's own parameters added to every rate app dialog analytics event.
 */
public interface RateAppDialogAnalyticsParametersProvider {

    Map<String, String> getParams();
}
