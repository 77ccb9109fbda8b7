/*
 * Drives the rate-app dialog controller under Robolectric on a clock the test moves, firing a
 * trigger event, asking the controller to show the dialog, then clicking one of its buttons. setUp
 * builds the controller through the module's provider method with a TimeUtils that reads the field
 * now on every call, so advancing now between calls simulates days passing. The tests check
 * several things: no dialog without a trigger, at most one per day after the neutral button, none
 * after the positive one, the test preference forcing it, the config switch turning it off, and
 * the negative button starting a store intent or surviving its absence.
 */
package com.pelnenix.sdk.rateappdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogControllerTest {

    private enum Trigger { DECK_STUDIED }

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * A fixed starting time, so results do not depend on the real clock; only the differences the
     * tests add to it matter.
     */
    private long now = 1500000000000L;
    private Activity activity;
    private SharedPreferences defaultPrefs;
    private RateAppDialogController<Trigger> controller;

    /** The controller as the SDK module builds it from the app's config and analytics, on a clock the test moves. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
        SDKInjector injector = PelnenixApplication.getSDKInjector();
        RateAppDialogAnalyticsParametersProvider params = new RateAppDialogAnalyticsParametersProvider() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        RateAppDialogModule module = new RateAppDialogModule(new DefaultTriggerEventsAnalyzerImpl<Trigger>(), params);
        // The anonymous TimeUtils returns the current value of now each time it is asked, so
        // changes the tests make after setUp are seen by the controller.
        controller = module.provideRateAppDialogController(app, new TimeUtils() {
            @Override
            public long getCurrentTimeInMillis() {
                return now;
            }
        }, injector.getPelnenixFoundationConfiguration(), new BlankDialogProvider(), module.provideTriggerEventsAnalyzer(),
                new RateAppDialogAnalytics(app, injector.getAnalyticsService(), params));
    }

    /**
     * Fires the one trigger and returns whether the controller then showed the dialog on the test
     * activity.
     */
    private boolean fireAndShow() {
        controller.notifyTriggerEventFired(Trigger.DECK_STUDIED);
        return controller.showIfTriggered(activity);
    }

    /**
     * Idling the main looper runs work the click posted, such as preference writes or a started
     * activity, before the next assertion reads it.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsAfterATriggerOncePerDayAndNeverAfterNever() {
        // No trigger has fired yet, so nothing is shown.
        assertFalse(controller.showIfTriggered(activity));
        assertTrue(fireAndShow());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rate_app_dialog_title), shadowOf(dialog).getTitle().toString());
        click(AlertDialog.BUTTON_NEUTRAL);

        // The neutral button was clicked at the same clock value, so a new trigger on that day
        // does not show it.
        assertFalse("same day", fireAndShow());
        now += DAY;
        assertTrue("next day", fireAndShow());
        click(AlertDialog.BUTTON_POSITIVE);
        // Even two days after the positive button, a trigger no longer shows it.
        now += 2 * DAY;
        assertFalse("never", fireAndShow());

        // The test switch shows it on any call, and leaves "never" stored.
        System.gc(); // preferences hold their listeners weakly
        // commit() writes synchronously, so the switch is in place before the next call reads it.
        defaultPrefs.edit().putBoolean(activity.getString(R.string.test_rate_app_dialog_pref_key), true).commit();
        assertTrue(controller.showIfTriggered(activity));
        defaultPrefs.edit().putBoolean(activity.getString(R.string.test_rate_app_dialog_pref_key), false).commit();
        assertFalse(fireAndShow());
    }

    @Test
    public void rateOpensTheStorePageForTheAppsPackage() {
        // ConfigDataHolder is static and shared, so the flag is set back to false right after its
        // one check and the remaining calls see the dialog enabled.
        ConfigDataHolder.getFoundationConfigData().setRateAppDialogDisabled(true);
        assertFalse("disabled by the config", fireAndShow());
        ConfigDataHolder.getFoundationConfigData().setRateAppDialogDisabled(false);

        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_NEGATIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        now += 2 * DAY;
        assertFalse(fireAndShow());
    }

    @Test
    public void rateOnADeviceWithoutAStoreKeepsTheAppRunning() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, as on a device without a store; the test passes only if the click
        // handles that, records no started activity and still stores the choice.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        now += 2 * DAY;
        assertFalse(fireAndShow());
    }
}
