/*
 * Checks PelnenixConfigLoader. Changing environment merges that environment's files over the
 * defaults into ConfigDataHolder, covering both the foundation data and the app's ConfigData. The
 * app part is cached in shared preferences under a key built from app id, version and environment,
 * and later loads read it from that cache. A custom updates URL passed to load still applies its
 * update after an environment change.
 */
package com.pelnenix.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.flashcards.BuildConfig;
import com.pelnenix.flashcards.TestSupport;
import com.pelnenix.flashcards.config.ConfigData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PelnenixConfigLoaderTest {

    private static ConfigData app() {
        return (ConfigData) ConfigDataHolder.getConfigData();
    }

    @Test
    public void changeEnvironmentMergesTheEnvironmentFilesOverTheDefaultsAndCachesThem() {
        Context context = RuntimeEnvironment.getApplication();
        // FlashcardsApp loaded the default environment.
        assertEquals("default", ConfigDataHolder.getFoundationConfigData().getEnvName());
        assertFalse(app().getConfigTestEnabled());

        // Loads the defaults first, so changeEnvironment("test") can lay the test files over them;
        // the test environment's values then replace the defaults checked above.
        PelnenixConfigLoader<ConfigData> loader = new PelnenixConfigLoader<>(context);
        loader.load(ConfigData.class, "default", "config", BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME);
        loader.changeEnvironment("test");
        Foundation foundation = ConfigDataHolder.getFoundationConfigData();
        assertEquals("test", foundation.getEnvName());
        assertTrue(foundation.getIsTestEnv());
        assertEquals("http://localhost:8089/", foundation.getBaseOdinUrl());
        assertEquals("info", foundation.getLogEntries().getMinLogLevel());
        assertTrue(app().getConfigTestEnabled());

        // A later load is served from the cache, not from the assets (a key no remote update rewrites meanwhile).
        PelnenixConfigLoader<ConfigData> other = new PelnenixConfigLoader<>(context);
        // A new loader with its own app id and version. The cache file "pelnenix_config" holds
        // only the app part of the configuration, under config_data_<app>_<version>_<env>, here
        // config_data_cached-app_1.0_test.
        other.load(ConfigData.class, "test", "config", "cached-app", "1.0");
        SharedPreferences cache = context.getSharedPreferences("pelnenix_config", Context.MODE_PRIVATE);
        assertEquals("{\"configTestEnabled\":true}", cache.getString("config_data_cached-app_1.0_test", null));
        // commit writes at once. Loading again now yields the rewritten false rather than the
        // asset's true, which shows that the second load read the cache.
        cache.edit().putString("config_data_cached-app_1.0_test", "{\"configTestEnabled\":false}").commit();
        other.load(ConfigData.class, "test", "config", "cached-app", "1.0");
        assertFalse(app().getConfigTestEnabled());
    }

    @Test
    public void aCustomRemoteUpdatesUrlStillServesTheUpdatesAfterAnEnvironmentChange() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every request gets status 200 with a
        // body that turns configTestEnabled off.
        HttpServer updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        updates.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"configTestEnabled\":false}".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        updates.start();
        try {
            PelnenixConfigLoader<ConfigData> loader = new PelnenixConfigLoader<>(RuntimeEnvironment.getApplication());
            // The last argument is the local server's URL for the app's updates.
            loader.load(ConfigData.class, "default", "config", "custom-app", "1.0",
                    null, "http://localhost:" + updates.getAddress().getPort() + "/app.json");
            loader.changeEnvironment("test");
            // Right after the environment change, the test file's true is in place; the fetched
            // update arrives later on the looper, so the test waits for it.
            assertTrue(app().getConfigTestEnabled());
            // the custom URL's update overrides the test environment's file
            TestSupport.idleUntil(() -> !app().getConfigTestEnabled());
        } finally {
            // stop(0) closes the server at once, and it runs even when an assertion fails.
            updates.stop(0);
        }
    }
}
