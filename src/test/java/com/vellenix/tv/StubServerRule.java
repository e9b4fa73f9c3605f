package com.vellenix.tv;

import android.content.Context;

import java.nio.file.Path;

import org.junit.rules.ExternalResource;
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
        server = StubServer.start(0, Path.of("stubs/server/data.json"));
        Context context = RuntimeEnvironment.getApplication();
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
        appContext.set(null, null);
        app.tasks.ApiUrls.attach(context);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
