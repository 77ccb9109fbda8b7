/*
 * Checks that the SDK module's default storage keeps data under the shared preferences name set in
 * the foundation config. An object and a string saved through it are read back by a second
 * PersistentStorage opened on that name with a plain Gson. Removing the object's key then makes a
 * later load return null.
 */
package com.pelnenix.sdk.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.legacy.auth.UserDataLegacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application, so the app's own start-up does not run before the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentStorageTest {

    @Test
    public void theDefaultAppStorageRoundTripsAnObjectAndAString() {
        Foundation foundation = new Foundation();
        // This name must match the one the second instance opens below.
        foundation.setSharedPrefsName("storage_test");
        PersistentStorage storage = new SDKModule(null, false, 1, "1", null)
                .provideDefaultAppStorage(RuntimeEnvironment.getApplication(), foundation);

        UserDataLegacy data = new UserDataLegacy();
        data.setPelnenixApiAccessToken("legacy-token");
        storage.save(data, UserDataLegacy.class, "legacy");
        storage.saveString("user_id", "42");

        // A separate instance on the same name shows the data can be reached through the named
        // file, not only through the first object.
        PersistentStorage reopened = new PersistentStorage(RuntimeEnvironment.getApplication(), "storage_test",
                new com.google.gson.Gson());
        assertEquals("legacy-token", reopened.load(UserDataLegacy.class, "legacy").getPelnenixApiAccessToken());
        assertEquals("42", reopened.getString("user_id", null));

        // Removed through the first instance and checked through the second; a missing key loads
        // as null.
        storage.remove("legacy");
        assertNull(reopened.load(UserDataLegacy.class, "legacy"));
    }
}
