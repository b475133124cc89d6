/*
 * Runs the app's launch path under Robolectric: builds the splash screen, advances the main looper
 * past its delay, and builds the main screen from the intent the splash started. It swaps in a
 * handler that trips a latch on its first message, then finishes the lifecycle and blocks until
 * that message arrives, so callers get a main screen whose scan has already reported.
 */
package com.calnevio.battery.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The launch as the app runs it: splash, then the main screen it opens, its scan awaited. */
final class MainScreen {
    static ActivityController<MainActivity> launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper 2.1 seconds lets the splash start the main screen, so the next line
        // can read that started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).create();
        CountDownLatch scanned = new CountDownLatch(1);
        // The handler is replaced before start() because the scan begins after it. Every send and
        // post on a Handler goes through sendMessageAtTime, so whichever message comes first
        // releases the latch.
        main.get().handler = new MainMessageHandler(main.get()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                scanned.countDown();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        main.start().postCreate(null).resume().visible();
        // The scan may post from another thread, so the test waits up to 10 seconds. Idling
        // afterwards delivers the queued message on the main thread.
        assertTrue(scanned.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the intent the click started, or null if the click started nothing.
     */
    static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
