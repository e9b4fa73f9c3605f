/*
 * A JUnit rule that, before each test, starts the stub server on a free loopback port with the
 * data file and writes its base URL into every host key of the Hosts.PREFS prefs. It also clears
 * the static appContext field of ApiUrls by reflection and then attaches the current Application.
 * After the test it stops the server. Its static helpers are shared by the support classes:
 * catalogue() runs the app's download and index services, and await() polls a condition while the
 * main looper runs.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stand-in server on a free loopback port and points every host setting at it. */
public final class StubServerRule extends ExternalResource {
    public StubServer server;

    public String base() {
        return "http://127.0.0.1:" + server.port();
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, read back through server.port(). The data path
        // is relative to the test's working directory.
        server = StubServer.start(0, Path.of("stubs/server/data.json"));
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so every host points at this server before ApiUrls is
        // attached below.
        context.getSharedPreferences(Hosts.PREFS, 0).edit()
                .putString("host_panel", base() + "/api/")
                .putString("host_tmdb", base())
                .putString("host_tmdb_images", base())
                .putString("host_epg", base())
                .putString("host_sports", base())
                .commit();
        // ApiUrls keeps the first Application it sees; Robolectric makes a new one for each test.
        java.lang.reflect.Field appContext = app.tasks.ApiUrls.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        // The field must be cleared before attach, or ApiUrls would go on using the previous
        // test's Application.
        appContext.set(null, null);
        app.tasks.ApiUrls.attach(context);
    }

    /** The catalogue as after login: M3UCacheService downloads the list, M3UIndexForegroundService indexes it. */
    public static void catalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // processIntent is called directly on a service that Robolectric created, with an empty
        // Intent, instead of starting it through the system.
        Robolectric.buildService(M3UCacheService.class).create().get().processIntent(new Intent());
        // buildIndex returns false when indexing fails, and the test then stops with this message.
        assertTrue("catalogue not indexed", Robolectric.buildService(M3UIndexForegroundService.class).create().get()
                .buildIndex(context.getSharedPreferences("iptv", 0)));
        // The services the download starts have been run above.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Runs the main looper in small steps, so background work can post, until the condition holds (at most ~10 s). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // nanoTime gives a 10 s limit that wall-clock changes cannot move.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            // Each round advances the fake clock by 100 ms, so delayed posts come due. The real
            // sleep lets background threads run and post to the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Override
    protected void after() {
        // ExternalResource calls after() even when the test fails, so the port is released every
        // time.
        server.stop();
    }
}
