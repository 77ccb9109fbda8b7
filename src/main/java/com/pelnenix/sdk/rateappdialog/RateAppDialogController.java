package com.pelnenix.sdk.rateappdialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.TimeUtils;

import java.util.EnumMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Controller that covers a common use case of a "Like our app? Give us a 5 star rating".
 *
 * The controller allows to show a dialog with ask following user input, supports firing multiple
 * triggers, considers callers hint to never ask again, and tracks analytics for this dialog.
 *
 * The controller does not assume when it should be shown. Rather, when a trigger fires in the app,
 * the caller can simply call a method on the controller indicating the trigger name.
 * Using the provided API, the caller can control the logic, perhaps take into account different
 * trigger types, is dialog was shown before.
 *
 * The controller uses shared preferences to save user reply. No more asks in future, if the
 * dialog was shown this calendar day, etc.
 *
 */
@Singleton
public class RateAppDialogController<E extends Enum<E>> {

    public static final String PREFS_FILE_NAME = "rate_app_dialog";
    public static final int PREFS_MODE = Context.MODE_PRIVATE;
    public static final String NEVER_SHOW_PREF_KEY = "never_show";
    public static final String LAST_SHOW_DATE_PREF_KEY = "last_show_date";

    private final Context mAppContext;
    private final SharedPreferences mPrefs;
    private final TimeUtils mTimeUtils;
    private final PelnenixFoundationConfiguration mFoundationConfig;
    private final BlankDialogProvider mBlankDialogProvider;
    private TriggerEventsAnalyzer<E> mTriggerEventsAnalyzer;
    private EnumMap<E, Integer> mFireCountByTriggerEvent;
    private RateAppDialogAnalytics mRateAppDialogAnalytics;
    private boolean mAlwaysTriggered;
    // Held here: preferences keep their change listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener mAppPrefsChangeListener;

    @Inject
    public RateAppDialogController(Context appContext,
                                   SharedPreferences appPrefs,
                                   TimeUtils timeUtils,
                                   PelnenixFoundationConfiguration foundationConfig,
                                   BlankDialogProvider blankDialogProvider,
                                   TriggerEventsAnalyzer<E> triggerEventsAnalyzer,
                                   RateAppDialogAnalytics rateAppDialogAnalytics) {
        mAppContext = appContext;
        // Dialog state lives in its own private file. appPrefs is read only for the test flag
        // below.
        mPrefs = mAppContext.getSharedPreferences(PREFS_FILE_NAME, PREFS_MODE);
        mTimeUtils = timeUtils;
        mFoundationConfig = foundationConfig;
        mBlankDialogProvider = blankDialogProvider;
        mTriggerEventsAnalyzer = triggerEventsAnalyzer;
        mRateAppDialogAnalytics = rateAppDialogAnalytics;
        final String testRateAppDialogPrefKey = mAppContext.getString(R.string.test_rate_app_dialog_pref_key);
        // When this flag is set, the analyzer, the configuration switch, never-show and the
        // same-day check are all bypassed, and no state is written. It is re-read whenever the key
        // changes in appPrefs.
        mAlwaysTriggered = appPrefs.getBoolean(testRateAppDialogPrefKey, false);
        mAppPrefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(testRateAppDialogPrefKey)) {
                    mAlwaysTriggered = sharedPreferences.getBoolean(key, false);
                }
            }
        };
        appPrefs.registerOnSharedPreferenceChangeListener(mAppPrefsChangeListener); // TODO unregister?
    }

    /**
     * Show the rate app dialog if a trigger is activated at the moment.
     * Otherwise this method does nothing.
     * @return true if dialog is shown
     */
    public boolean showIfTriggered(Context currentContext) {
        boolean shown = false;
        String triggerName;
        if (mAlwaysTriggered) {
            triggerName = "always (config option)";
        } else {
            // The map stays null until the first notifyTriggerEventFired, so the analyzer must
            // accept null.
            triggerName = mTriggerEventsAnalyzer.getTriggerNameIfTriggerActivated(mFireCountByTriggerEvent);
        }
        if (triggerName != null) {
            // Counts are cleared as soon as a trigger activates, even if the dialog is then
            // suppressed. Those fires never count again.
            invalidateTriggerEvents();
            boolean triggerIgnored = isTriggerIgnored();
            if (!triggerIgnored) {
                show(currentContext, triggerName);
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Trigger that was activated and did not lead to the showing of the rate app dialog, won't
     * trigger the dialog again.
     */
    private void invalidateTriggerEvents() {
        if (mFireCountByTriggerEvent != null) {
            mFireCountByTriggerEvent.clear();
        }
    }

    /**
     * Starts as ignored, and becomes shown only when every check passes.
     */
    private boolean isTriggerIgnored() {
        boolean ignored = true;

        if (mAlwaysTriggered) {
            ignored = false;
        } else {
            // Check if rating is disabled in general by the foundation configuration
            Boolean rateAppDialogDisabled = mFoundationConfig.data().getRateAppDialogDisabled();
            // A missing (null) configuration value counts as enabled.
            if (rateAppDialogDisabled == null || !rateAppDialogDisabled) {
                // User can choose to not show the dialog
                boolean neverShow = shouldNeverShow();
                if (!neverShow) {
                    // Check if the dialog was already shown the same day
                    long currentDate = mTimeUtils.getCurrentTimeInMillis();
                    long lastShowDate = getLastShowDate();
                    // The last show date defaults to 0 when none is stored, so a first show is not
                    // blocked.
                    ignored = mTimeUtils.areSameDay(currentDate, lastShowDate);
                }
            }
        }

        return ignored;
    }

    private void show(final Context currentContext, final String triggerName) {
        // Analytics and the last-show date are recorded before the dialog appears. Any display,
        // even one dismissed without a click, blocks further shows for the rest of that day.
        mRateAppDialogAnalytics.trackDialogDisplayed(triggerName);
        setLastShowDate();

        AlertDialog dialog = mBlankDialogProvider.get(currentContext);
        dialog.setTitle(R.string.rate_app_dialog_title);
        dialog.setMessage(currentContext.getString(R.string.rate_app_dialog_msg));
        // The roles are positive = "never" and negative = "rate". Both of these set never-show.
        // "Later" leaves only the same-day block.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                mAppContext.getString(R.string.rate_app_dialog_btn_never),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonNever(triggerName);
                        setNeverShow();
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                mAppContext.getString(R.string.rate_app_dialog_btn_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonLater(triggerName);
                        // Do nothing
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                mAppContext.getString(R.string.rate_app_dialog_btn_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonRate(triggerName);
                        setNeverShow();
                        // This is started from currentContext without FLAG_ACTIVITY_NEW_TASK, so
                        // it relies on currentContext being an activity.
                        openAppInPlayStore(currentContext);
                    }
                });

        dialog.show();
    }

    private void openAppInPlayStore(Context context) {
        Uri playStoreUrl = Uri.parse(String.format("market://details?id=%s", context.getPackageName()));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUrl));
        } catch (ActivityNotFoundException e) {
            // No app store on the device: there is nothing to open.
        }
    }

    private boolean shouldNeverShow() {
        return mPrefs.getBoolean(NEVER_SHOW_PREF_KEY, false);
    }

    private void setNeverShow() {
        // In always-triggered mode nothing is persisted, so that mode leaves the real never-show
        // state untouched.
        if (!mAlwaysTriggered) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(NEVER_SHOW_PREF_KEY, true);
            editor.apply();
        }
    }

    private long getLastShowDate() {
        return mPrefs.getLong(LAST_SHOW_DATE_PREF_KEY, 0);
    }

    private void setLastShowDate() {
        // Skipped in always-triggered mode, so that mode does not move the real same-day block.
        if (!mAlwaysTriggered) {
            long currentTimeInMillis = mTimeUtils.getCurrentTimeInMillis();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong(LAST_SHOW_DATE_PREF_KEY, currentTimeInMillis);
            editor.apply();
        }
    }

    /**
     * Register a new trigger event.
     * The fire count of this event will be passed to the trigger analyzer the next time
     * {@link #showIfTriggered} is called; if the analyzer (according to
     * {@link TriggerEventsAnalyzer#getTriggerNameIfTriggerActivated} implementation) reports
     * an activated trigger, the rate app dialog may be shown then.
     */
    public void notifyTriggerEventFired(E triggerEvent) {
        if (mFireCountByTriggerEvent == null) {
            // The map is keyed by the first event's enum class, so every later event must be of
            // that same enum.
            mFireCountByTriggerEvent = new EnumMap<>(triggerEvent.getDeclaringClass());
        }
        Integer oldFireCount = mFireCountByTriggerEvent.get(triggerEvent);
        // A missing entry starts at 1. Counts only grow until showIfTriggered clears them.
        Integer newFireCount = oldFireCount == null ? 1 : oldFireCount+1;
        mFireCountByTriggerEvent.put(triggerEvent, newFireCount);
    }
}
