/*
 * Static helpers for the login and splash tests. await polls a condition while running the main
 * looper, and the caller chooses whether the fake clock moves. nextActivity and nextService build
 * on await: on each poll they take one intent from the Application's started-activity or
 * started-service queue until one names the expected class. An intent taken off the queue that
 * names another class is dropped, so a test cannot look for it afterwards.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What LoginTest, InitialSplashTest and SplashTest share: a bounded wait and the next started activity. */
final class T6Support {
    private T6Support() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds (at most ~10 s). With clock false the fake clock stays put,
     * so delayed steps (the launcher's own path to the purchase-key check) never come due.
     */
    static void await(String what, boolean clock, BooleanSupplier condition) throws InterruptedException {
        // nanoTime gives a 10 s limit that wall-clock changes cannot move.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            if (clock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                // idle() runs only the tasks that are already due, so nothing posted with a delay
                // ever runs in this mode.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The real sleep lets background threads run and post to the main looper between
            // polls.
            Thread.sleep(20);
        }
    }

    /** The next activity the program started, waiting for it; fails naming the expected class. */
    static Intent nextActivity(Class<?> expected, boolean clock) throws InterruptedException {
        // A one-element array is used because the lambda can only capture effectively final
        // variables; it holds the match.
        Intent[] found = new Intent[1];
        await(expected.getSimpleName() + " to be started", clock, () -> {
            // Each poll removes one started intent, and an intent that does not match is discarded
            // for good.
            Intent next = shadowOf((android.app.Application) app()).getNextStartedActivity();
            // Intents without an explicit component, and those for other classes, never match.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next service the program started, waiting for it. */
    static Intent nextService(Class<?> expected, boolean clock) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(expected.getSimpleName() + " to be started", clock, () -> {
            // This uses the same polling and discarding as nextActivity, applied to the
            // started-service queue.
            Intent next = shadowOf((android.app.Application) app()).getNextStartedService();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
