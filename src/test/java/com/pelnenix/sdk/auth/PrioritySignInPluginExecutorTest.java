/*
 * Checks PrioritySignInPluginExecutor with stub plugins that record their names in the order they
 * run, then report success, report an error, or never call back. Plugins run in groups from
 * highest priority down, a group's error stops the groups after it, and that error becomes the
 * thrown APIError. A plugin that never reports also fails the sign-in.
 */
package com.pelnenix.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelnenix.sdk.auth.ErrorManager.SdkError;
import com.pelnenix.sdk.network.apiclient.APIError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrioritySignInPluginExecutorTest {

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> ran = new ArrayList<>();

    /**
     * Ok reports success and any other SdkError reports that error; null calls neither, leaving
     * the executor waiting.
     */
    private SignInPlugin plugin(final String name, final int priority, final SdkError result) {
        return new SignInPlugin() {
            @Override
            public void execute(PluginCallback callback) {
                ran.add(name);
                if (result == SdkError.Ok) {
                    callback.pluginCompletedSuccess(this);
                } else if (result != null) {
                    callback.pluginCompletedError(this, result);
                }
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }

    @Test
    public void groupsRunHighestPriorityFirstAndAFailedGroupStopsTheRest() {
        // The list order is low, high, mid, high2. Both priority-3 plugins run first, then mid
        // (priority 2) fails, so low (priority 1) never runs, which gives ["high", "high2",
        // "mid"].
        List<SignInPlugin> plugins = new ArrayList<>(Arrays.asList(plugin("low", 1, SdkError.Ok),
                plugin("high", 3, SdkError.Ok), plugin("mid", 2, SdkError.NetworkError), plugin("high2", 3, SdkError.Ok)));
        try {
            new PrioritySignInPluginExecutor().executePluginsWithException(plugins);
            fail("a failed plugin fails the sign-in");
        } catch (APIError e) {
            assertEquals(SdkError.NetworkError.getDescription(), e.getMessage());
        }
        assertEquals(Arrays.asList("high", "high2", "mid"), ran);
    }

    @Test
    public void aPluginThatNeverFinishesFailsTheSignIn() {
        // an interrupted sign-in thread stops waiting for the plugin at once
        Thread.currentThread().interrupt();
        try {
            // "silent" never calls back, and the interrupt flag set above ends the wait, which
            // surfaces as UnknownError's description.
            new PrioritySignInPluginExecutor().executePluginsWithException(new ArrayList<>(Arrays.asList(plugin("silent", 1, null))));
            fail("an unfinished plugin fails the sign-in");
        } catch (APIError e) {
            assertEquals(SdkError.UnknownError.getDescription(), e.getMessage());
        }
    }
}
