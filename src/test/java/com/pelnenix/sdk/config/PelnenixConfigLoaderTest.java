package com.pelnenix.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelnenixConfigLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearHolder() {
        ConfigDataHolder.setFoundationConfigData(null);
        ConfigDataHolder.setConfigData(null);
    }

    @Test
    public void loadMergesTheEnvironmentOverTheDefaultAndCachesTheResult() {
        new PelnenixConfigLoader<Foundation>(context).load(Foundation.class, "test", "Foundation", "flashcards", "1.0");

        Foundation foundation = ConfigDataHolder.getFoundationConfigData();
        assertEquals("test", foundation.getEnvName());
        assertTrue(foundation.getIsTestEnv());
        assertEquals("http://localhost:8089/", foundation.getBaseOdinUrl());
        assertFalse(foundation.getKillSwitchConfig().getEnabled());
        assertEquals("info", foundation.getLogEntries().getMinLogLevel());

        // A later load is served from the cache, not from the assets.
        SharedPreferences cache = context.getSharedPreferences("pelnenix_config", Context.MODE_PRIVATE);
        String key = "config_data_flashcards_1.0_test_Foundation";
        assertTrue(cache.getString(key, "").contains("http://localhost:8089/legacy/"));
        cache.edit().putString(key, "{\"envName\":\"cached\"}").commit();
        new PelnenixConfigLoader<Foundation>(context).load(Foundation.class, "test", "Foundation", "flashcards", "1.0");
        assertEquals("cached", ConfigDataHolder.getFoundationConfigData().getEnvName());
    }
}
