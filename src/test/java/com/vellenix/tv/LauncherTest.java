/*
 * Checks that InitialSplashActivity, started against StubServerRule, finishes at the purchase-key
 * check without opening any other screen.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule public StubServerRule stub = new StubServerRule();

    @Test public void launcherClosesAtThePurchaseKeyCheck() throws Exception {
        ActivityController<InitialSplashActivity> controller = Robolectric.buildActivity(InitialSplashActivity.class).setup();
        InitialSplashActivity activity = controller.get();
        // Polls for up to 15 s, running the main looper 200 ms at a time and sleeping 50 ms so
        // background checks can post back.
        long deadline = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Fails if 15 s pass without the activity finishing.
        assertTrue(activity.isFinishing());
        // Closed at the check: neither Login nor Home was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
