/*
 * Robolectric test of the remote kill switch. The test server publishes app and foundation
 * configuration with the switch on; the loader reads the bundled defaults and then remote updates,
 * and the test waits until the merged config shows both. A main screen started afterwards finishes
 * and launches the kill-switch screen, which loads the configured page with {base} replaced by the
 * server's base URL. Its dismiss button appears only after the page finishes, and only when
 * dismissing is allowed. Both canDismiss values run in turn, and afterwards the server's
 * configuration is reset from the stub data file.
 */
package com.pelnenix.sdk.promo;

import static com.pelnenix.flashcards.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnenix.flashcards.BuildConfig;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.KillSwitchConfig;
import com.pelnenix.sdk.config.PelnenixConfigLoader;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.server.PelnenixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

/** The server's configuration, merged by loadRemoteUpdates, can switch the app off. */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anEnabledRemoteKillSwitchReplacesTheNextResumedScreenWithItsPage() throws Exception {
        PelnenixServer server = PelnenixServer.start();
        // Must run before the server gets this test's configuration; the method's comment explains
        // why.
        awaitRequestsInFlight();
        try {
            for (final boolean canDismiss : new boolean[]{false, true}) {
                // configTestEnabled marks that the app section from this server has been merged.
                server.setConfiguration("app", "{\"configTestEnabled\":true}");
                // {base} in contentUrl must be replaced by the server's base URL, as the page
                // check below asserts.
                server.setConfiguration("foundation", "{\"killSwitchConfig\":{\"enabled\":true,\"canDismiss\":" + canDismiss
                        + ",\"contentUrl\":\"{base}documents/kill-switch.html\"}}");
                PelnenixConfigLoader<ConfigData> loader = new PelnenixConfigLoader<>(app);
                // Loads the bundled defaults first; loadRemoteUpdates then fetches and merges the
                // server's sections, which is why the wait follows.
                loader.load(ConfigData.class, "default", "config", BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME);
                loader.loadRemoteUpdates();
                // Both this round's kill-switch values and the app marker must be merged; matching
                // canDismiss matters in the second round, where enabled is already true from the
                // first.
                idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        KillSwitchConfig killSwitch = ConfigDataHolder.getFoundationConfigData().getKillSwitchConfig();
                        return killSwitch.getEnabled() && killSwitch.getCanDismiss() == canDismiss
                                && ((ConfigData) ConfigDataHolder.getConfigData()).getConfigTestEnabled();
                    }
                });
                assertEquals("http://localhost:8089/", ConfigDataHolder.getFoundationConfigData().getBaseOdinUrl());

                FlashcardsMainActivity main = Robolectric.buildActivity(FlashcardsMainActivity.class).setup().get();
                // With the switch on, the resumed main screen finishes and starts the kill-switch
                // screen instead.
                assertTrue(main.isFinishing());
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(KillSwitchActivity.class.getName(), started.getComponent().getClassName());
                // Built from the captured intent, so whatever the main screen put in it reaches
                // the new screen.
                KillSwitchActivity killSwitch = Robolectric.buildActivity(KillSwitchActivity.class, started).setup().get();
                WebView page = (WebView) killSwitch.findViewById(R.id.kill_switch_web_view);
                assertEquals(server.baseUrl() + "documents/kill-switch.html", shadowOf(page).getLastLoadedUrl());
                View dismiss = killSwitch.findViewById(R.id.kill_switch_dismiss);
                // The dismiss button stays hidden until the page has loaded, whatever canDismiss
                // is.
                assertEquals(View.GONE, dismiss.getVisibility());

                // Robolectric loads nothing, so the page-finished callback is invoked by hand.
                shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
                assertEquals(View.GONE, killSwitch.findViewById(R.id.kill_switch_progress).getVisibility());
                assertEquals(canDismiss ? View.VISIBLE : View.GONE, dismiss.getVisibility());
                dismiss.performClick();
                // When dismissing is not allowed, even a forced click must leave the screen open.
                assertEquals(canDismiss, killSwitch.isFinishing());
            }
        } finally {
            // Restores the app and foundation sections from the stub data file, read relative to
            // the working directory, so later tests on the same server see the shipped
            // configuration.
            JsonObject given = new JsonParser().parse(new FileReader("stubs/server/data/remote-configuration.json")).getAsJsonObject();
            server.setConfiguration("app", given.get("app").toString());
            server.setConfiguration("foundation", given.get("foundation").toString());
        }
    }

    /**
     * Waits out the app's own start requests: a server left running by an earlier test answers them
     * with the shipped configuration, which would merge over the test's when it lands late.
     */
    private static void awaitRequestsInFlight() throws Exception {
        // Reflection reaches the network layer's Volley queue and that queue's private set of
        // current requests.
        Field queue = NetworkLayer.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue.get(FlashcardsApp.getAppInjector().getNetworkLayer()));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Volley guards this set by synchronizing on it, so the check takes the same lock.
                synchronized (requests) {
                    return requests.isEmpty();
                }
            }
        });
    }
}
