/*
 * Dagger module that hands the rate-app dialog graph the trigger analyzer and analytics parameter
 * provider given to its constructor, the default shared preferences, and a controller built from
 * these. Each provider is @Singleton, so the component reuses one instance of each.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.TimeUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RateAppDialogModule {
    private final TriggerEventsAnalyzer triggerEventsAnalyzer;
    private final RateAppDialogAnalyticsParametersProvider parametersProvider;

    /**
     * Both arguments are stored without checks and returned unchanged by their providers.
     */
    public RateAppDialogModule(TriggerEventsAnalyzer triggerEventsAnalyzer, RateAppDialogAnalyticsParametersProvider parametersProvider) {
        this.triggerEventsAnalyzer = triggerEventsAnalyzer;
        this.parametersProvider = parametersProvider;
    }

    @Provides @Singleton
    public TriggerEventsAnalyzer provideTriggerEventsAnalyzer() {
        return triggerEventsAnalyzer;
    }

    @Provides @Singleton
    public RateAppDialogAnalyticsParametersProvider provideRateAppDialogAnalyticsParametersProvider() {
        return parametersProvider;
    }

    @Provides @Singleton
    public SharedPreferences provideSharedPreferences(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * The controller reads its test-mode flag from the app's default preferences, obtained here
     * directly rather than through the SharedPreferences provider, and keeps its own state in a
     * separate private file.
     */
    @Provides @Singleton
    public RateAppDialogController provideRateAppDialogController(Context appContext,
                                                                  TimeUtils timeUtils,
                                                                  PelnenixFoundationConfiguration foundationConfig,
                                                                  BlankDialogProvider blankDialogProvider,
                                                                  TriggerEventsAnalyzer triggerEventsAnalyzer,
                                                                  RateAppDialogAnalytics rateAppDialogAnalytics) {
        // TriggerEventsAnalyzer is a raw type here, so the controller's enum type is not checked
        // at compile time.
        return new RateAppDialogController<>(appContext,
                PreferenceManager.getDefaultSharedPreferences(appContext),
                timeUtils,
                foundationConfig,
                blankDialogProvider,
                triggerEventsAnalyzer,
                rateAppDialogAnalytics);
    }


}
