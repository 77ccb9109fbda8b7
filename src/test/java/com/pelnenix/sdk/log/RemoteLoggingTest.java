/*
 * Robolectric tests for remote log reporting. Each test rewrites the foundation config's
 * logEntries section and clears the logger singleton, so the next getInstance builds from that
 * config; it then logs and reads back what a local test server received. Server lines are filtered
 * by this test's random token, and the rest of each line is parsed as a JSON report, so lines from
 * other tests sharing the server are ignored. The checks cover a disabled logger, the tag
 * allow-list, the minimum level, the report fields, and a tracked event raised by the main
 * screen's drawer.
 */
package com.pelnenix.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.LogEntries;
import com.pelnenix.sdk.log.logentries.logger.AndroidLogger;
import com.pelnenix.sdk.log.logentries.logger.LogReport;
import com.pelnenix.server.PelnenixServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Foundation.logEntries decides what reaches the log sink, each report a line after the token. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoggingTest {

    /**
     * A fresh UUID per test instance, so lines from earlier tests never match the prefix filter in
     * reports.
     */
    private final String token = "token-" + UUID.randomUUID();
    private PelnenixServer server;

    @Before
    public void startSink() throws Exception {
        server = PelnenixServer.start();
    }

    @After
    public void dropLogger() throws Exception {
        // Leaves the config disabled and the singleton cleared, so a later test does not inherit
        // an enabled logger that sends with this test's token.
        logEntries("{\"enabled\":false}");
    }

    /** AndroidLogger reads logEntries once, when first built: the built one is dropped. */
    private void logEntries(String json) throws Exception {
        ConfigDataHolder.getFoundationConfigData().setLogEntries(new Gson().fromJson(json, LogEntries.class));
        // The private static field is cleared through reflection; otherwise the singleton keeps
        // the config it was first built with.
        Field instance = AndroidLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        synchronized (AndroidLogger.class) {
            instance.set(null, null);
        }
    }

    private void enable() throws Exception {
        // Enabled with this test's token, allowing only the two listed tags, at info level and
        // above.
        logEntries("{\"enabled\":true,\"token\":\"" + token + "\",\"supportedTags\":\"Flashcards,PelnenixAuth\",\"minLogLevel\":\"info\"}");
    }

    /** The reports sent with this test's token. */
    private List<JsonObject> reports(String awaited) throws Exception {
        // Fails the test unless the server's awaitLogLine succeeds for the awaited text within the
        // 10000 timeout; only then are the collected lines scanned.
        assertTrue(server.awaitLogLine(awaited, 10000));
        List<JsonObject> reports = new ArrayList<>();
        for (String line : server.logLines()) {
            // A line belongs to this test when it starts with the token and a space; for
            // "token-<uuid> {...}" the JSON starts at the token's length plus one.
            if (line.startsWith(token + " ")) {
                reports.add(new JsonParser().parse(line.substring(token.length() + 1)).getAsJsonObject());
            }
        }
        return reports;
    }

    @Test
    public void onlyEnabledReportsOfASupportedTagAtTheMinimumLevelOrAboveAreSent() throws Exception {
        // This logger is built while disabled, so its report must not reach the server; the later
        // count of one confirms that.
        logEntries("{\"enabled\":false,\"token\":\"" + token + "\",\"supportedTags\":\"Flashcards\"}");
        AndroidLogger disabled = AndroidLogger.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(disabled.isEnabled());
        disabled.log(new LogReport(LogReport.LOG_LEVEL_ERROR, "Flashcards", "disabled"));

        enable();
        // Debug is below the info minimum, so this report is dropped.
        Logger.dTag("Flashcards", "below the minimum level");
        // Error level, but the tag is not on the list, so this report is dropped.
        Logger.eTag("Unlisted", "tag not supported");
        // The one report expected; the format argument is applied, giving "sent 1".
        Logger.iTag("Flashcards", "sent %d", 1);
        // Waiting for the token prefix waits until at least one of this test's lines exists; the
        // count then requires exactly one.
        List<JsonObject> reports = reports(token + " ");
        assertEquals(1, reports.size());
        assertEquals("sent 1", reports.get(0).get("message").getAsString());
        assertEquals("info", reports.get(0).get("logLevel").getAsString());
        assertEquals("Flashcards", reports.get(0).get("tag").getAsString());
        assertEquals("log", reports.get(0).get("logType").getAsString());
    }

    @Test
    public void withoutSupportedTagsNoReportIsSent() throws Exception {
        logEntries("{\"enabled\":true,\"token\":\"" + token + "\",\"minLogLevel\":\"info\"}");
        AndroidLogger logger = AndroidLogger.getInstance(RuntimeEnvironment.getApplication());
        logger.log(new LogReport(LogReport.LOG_LEVEL_ERROR, "Flashcards", "no tags configured"));
        // With no supportedTags configured, even an error-level report is rejected.
        assertFalse(logger.shouldLog(LogReport.LOG_LEVEL_ERROR, "Flashcards"));
    }

    @Test
    public void aScreensTrackedEventIsSentWithItsParameters() throws Exception {
        enable();
        FlashcardsMainActivity activity = Robolectric.buildActivity(FlashcardsMainActivity.class).setup().get();
        // Tapping the drawer's sort-by-name item is what raises the tracked event.
        shadowOf(activity).clickMenuItem(R.id.main_drawer_sort_name);

        // Waits for the event name, then takes the first report with this test's token as that
        // event.
        JsonObject event = reports("Home.Sort").get(0);
        assertEquals("event", event.get("logType").getAsString());
        assertEquals("Home.Sort", event.get("eventName").getAsString());
        // The event's parameters travel in the extraData object.
        assertEquals("ByName", event.getAsJsonObject("extraData").get("Type").getAsString());
    }
}
