package com.pelnenix.flashcards;

import com.pelnenix.flashcards.app.FlashcardsApp;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits the tests need: the DAO thread, and work posted to the paused main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Returns once the DAO thread has run everything submitted so far, the first-run import among it. */
    public static void awaitDao() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        FlashcardsApp.getAppInjector().getFlashcardsDAO().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("DAO thread busy");
        }
    }

    /** Moves the main looper's clock on, running what falls due: animations, delayed posts, snackbar timeouts. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for replies and loaders that post to it. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
