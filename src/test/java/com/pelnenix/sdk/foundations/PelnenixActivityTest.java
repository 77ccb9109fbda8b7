/*
 * Robolectric tests that drive the app's main screen through its lifecycle to check what it gets
 * from the shared base screen. After setup the screen shows the app name in its toolbar and holds
 * the home fragment. It stays registered on the injector's event bus while alive, finishes on a
 * sign-out event but not on a sign-in event, and is unregistered once destroyed. The second test
 * wraps a future through the screen and checks that results arriving while it is paused or
 * recreated are held back, then delivered on resume or when a new future is reattached.
 */
package com.pelnenix.sdk.foundations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.main.FlashcardsMainActivity;
import com.pelnenix.flashcards.main.HomeFragment;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.repository.LifeCycle;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base screen through the app's main screen: event bus, sign-out, safe futures. */
@RunWith(RobolectricTestRunner.class)
public class PelnenixActivityTest {

    /**
     * Every result or error the test futures receive, in arrival order; JUnit builds a new
     * instance per test, so each test starts with it empty.
     */
    private final List<String> delivered = new ArrayList<>();

    /**
     * Builds a future bound to the given screen that records a success as the raw result and an
     * error prefixed with "error ", so one list shows both kinds and their order.
     */
    private AsyncFuture<String, String> future(LifeCycle screen) {
        return new AsyncFuture<String, String>("load", screen) {
            public void onSuccess(String result) { delivered.add(result); }
            public void onError(String error) { delivered.add("error " + error); }
        };
    }

    @Test
    public void theMainScreenOpensListensOnTheBusAndClosesOnSignOut() {
        ActivityController<FlashcardsMainActivity> controller = Robolectric.buildActivity(FlashcardsMainActivity.class).setup();
        FlashcardsMainActivity activity = controller.get();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle());
        assertNotNull(activity.getFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()));

        EventBus bus = PelnenixApplication.getSDKInjector().getEventBus();
        assertTrue(bus.isRegistered(activity));
        // A sign-in event must leave the screen running; only the sign-out event below finishes
        // it.
        bus.post(UserAuthenticationEvent.newSignInEvent());
        assertFalse(activity.isFinishing());
        bus.post(UserAuthenticationEvent.newSignOutEvent());
        assertTrue(activity.isFinishing());
        // Tearing down through pause, stop and destroy is what must remove the screen from the
        // shared bus.
        controller.pause().stop().destroy();
        assertFalse(bus.isRegistered(activity));
    }

    @Test
    public void aSafeFuturesResultWaitsForThePausedScreenAndSurvivesRecreation() {
        ActivityController<FlashcardsMainActivity> controller = Robolectric.buildActivity(FlashcardsMainActivity.class).setup();
        // The test calls the wrapped future, not the raw one, so every result passes through the
        // screen's gating.
        AsyncFuture<String, String> action = controller.get().getNewSafeFuture(future(controller.get()));
        controller.pause();
        // Arrives while paused, so it is held and the list stays empty.
        action.onSuccess("decks");
        assertEquals(Arrays.asList(), delivered);
        // Resuming releases the held result, so exactly "decks" arrives.
        controller.resume();
        assertEquals(Arrays.asList("decks"), delivered);

        // The same future made again by the recreated screen gets a result that came while it was gone.
        action = controller.get().getNewSafeFuture(future(controller.get()));
        controller.pause();
        // The error lands while paused and before recreation, so it must outlive the old activity
        // instance.
        action.onError("offline");
        controller.recreate();
        // Reattaching a fresh future from the new instance delivers the stored error after the
        // earlier "decks".
        controller.get().reattachFuture(future(controller.get()));
        assertEquals(Arrays.asList("decks", "error offline"), delivered);
    }
}
