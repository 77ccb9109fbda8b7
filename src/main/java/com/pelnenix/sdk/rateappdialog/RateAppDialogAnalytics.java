/*
 * Logs the rate-app dialog's display and each of its three button clicks through the inherited
 * analytics service. Each event carries a parameter map built fresh per call. The map starts with
 * whatever the parameters provider returns, then adds the trigger name and the days since first
 * install, so those two keys overwrite same-named provider entries. Days are computed from the
 * package's first install time at the moment of each call.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RateAppDialogAnalytics extends AnalyticsAgent {
    private static final String EVT_DISPLAYED = "RateAppDialog.Displayed";
    private static final String EVT_BTN_RATE_CLICKED = "RateAppDialog.BtnRateClicked";
    private static final String EVT_BTN_LATER_CLICKED = "RateAppDialog.BtnLaterClicked";
    private static final String EVT_BTN_NEVER_CLICKED = "RateAppDialog.BtnNeverClicked";

    private static final String PARAM_KEY_DAYS_FROM_APP_INSTALL = "days_from_app_install";
    private static final String PARAM_KEY_TRIGGER_NAME = "trigger_name";

    private final Context mAppContext;
    /**
     * May be null; getSuperParams then adds only the two built-in parameters.
     */
    private RateAppDialogAnalyticsParametersProvider mAnalyticsParamsProvider;

    @Inject
    public RateAppDialogAnalytics(Context appContext,
                                  AnalyticsService analyticsService,
                                  RateAppDialogAnalyticsParametersProvider rateAppDialogAnalyticsParametersProvider) {
        super(analyticsService);
        mAppContext = appContext;
        mAnalyticsParamsProvider = rateAppDialogAnalyticsParametersProvider;
    }

    public void trackDialogDisplayed(String triggerName) {
        analyticsService.logEvent(EVT_DISPLAYED, getSuperParams(triggerName));
    }

    public void trackClickButtonRate(String triggerName) {
        analyticsService.logEvent(EVT_BTN_RATE_CLICKED, getSuperParams(triggerName));
    }

    public void trackClickButtonLater(String triggerName) {
        analyticsService.logEvent(EVT_BTN_LATER_CLICKED, getSuperParams(triggerName));
    }

    public void trackClickButtonNever(String triggerName) {
        analyticsService.logEvent(EVT_BTN_NEVER_CLICKED, getSuperParams(triggerName));
    }

    private Map<String, String> getSuperParams(String triggerName) {
        Map<String, String> params = new HashMap<>();

        // getParams is called twice, once to check and once to copy; a null map adds nothing.
        if (mAnalyticsParamsProvider != null && mAnalyticsParamsProvider.getParams() != null) {
            params.putAll(mAnalyticsParamsProvider.getParams());
        }

        // triggerName is stored as given, including null, which HashMap accepts as a value.
        params.put(PARAM_KEY_TRIGGER_NAME, triggerName);
        params.put(PARAM_KEY_DAYS_FROM_APP_INSTALL, getDaysFromAppInstall());
        return params;
    }

    private String getDaysFromAppInstall() {
        String daysFromAppInstall;
        try {
            long firstInstallTime = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0).firstInstallTime;
            long timeSinceInstallation = System.currentTimeMillis() - firstInstallTime;
            // toDays truncates, so 47 hours since install gives 1 and the value "1 days"; a first
            // install time later than the current clock gives a negative count.
            long days = TimeUnit.MILLISECONDS.toDays(timeSinceInstallation);
            daysFromAppInstall = days + " days";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            daysFromAppInstall = "";
        }
        return daysFromAppInstall;
    }
}
