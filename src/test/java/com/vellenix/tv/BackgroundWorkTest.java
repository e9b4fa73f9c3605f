/*
 * Checks the background refresh chain under Robolectric against the server from StubServerRule:
 * the daily auto-update alarm and its receiver, boot handling, the EPG download service, the list
 * download service, the index service and the launcher's EPG step. Each test seeds state through
 * the "iptv" preferences, the saved session or the database. It then fires a broadcast, an alarm
 * or a service, and reads back started services, armed alarms, preference flags and repository
 * queries. A service started through the context is only recorded by the shadow, so
 * startedServices drains that record, and takeAlarm cancels each alarm it reads. Services that
 * work on their own thread are polled with waitFor, which pumps the main looper.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bumptech.glide.CacheFiles;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.tasks.SessionCache;
import app.tasks.ContentRepository;
import app.tasks.IptvRepository;
import app.tasks.LiveItem;
import app.tasks.Program;
import app.tasks.SessionFetcher;
import app.tasks.StartupTask;

/** Issue 18: the auto-update alarm and boot receivers, the EPG, list and index services, the launcher's EPG step. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    @Rule public StubServerRule stub = new StubServerRule();

    private Application ctx;
    /**
     * The services publish their running flags, phase, percent and error in these preferences, and
     * the assertions read them back.
     */
    private SharedPreferences iptv;
    private AlarmManager alarms;

    @Before public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        iptv = ctx.getSharedPreferences("iptv", 0);
        alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // EPGCacheService.state is static, so a value left by an earlier test would leak into this
        // one. The EPG test reads 1 as still running, 2 as success and 3 as failure, and 0 puts
        // the value back before any of those.
        EPGCacheService.state = 0;
    }

    /** The session the login stores (SplashStartupTask stores it the same way). */
    private void login(String user, String pass) {
        // The server list is passed as a one-element JSON array holding the stub's base URL.
        // Alarm, list and EPG code use this stored session, and an absent session leads to the
        // "no_session" and do-nothing paths.
        SessionCache.saveCredentials(ctx, stub.base(), user, pass, "[\"" + stub.base() + "\"]", "Cliente", "5511999990001", "01/01/2100");
    }

    /**
     * Polls for at most 10 s. Each round advances the main looper 50 ms so posted and delayed
     * main-thread work runs, then sleeps 20 ms so background threads can progress. A final idle
     * drains what the last round posted, and the assertion fails with "timed out" if the condition
     * still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Drains the shadow's queue of started-service intents, so a second call returns only services
     * started since the first. Each entry is the simple class name plus ":force" and/or ":auto"
     * when those boolean extras are true, e.g. "EPGCacheService:force".
     */
    private List<String> startedServices() {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        Intent i;
        while ((i = shadowOf(ctx).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            out.add(name.substring(name.lastIndexOf('.') + 1) + (i.getBooleanExtra("force", false) ? ":force" : "") + (i.getBooleanExtra("auto", false) ? ":auto" : ""));
        }
        return out;
    }

    /**
     * Takes the next scheduled alarm and asserts that its PendingIntent targets
     * DbAutoUpdateReceiver. It cancels the alarm so the shadow drops it, and the next call then
     * finds only an alarm armed after this one.
     */
    private ShadowAlarmManager.ScheduledAlarm takeAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        assertEquals(DbAutoUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.cancel(alarm.operation);
        return alarm;
    }

    /**
     * Encodes the local wall-clock time as HHMM: 04:00 gives 400 and 13:05 gives 1305. Seconds are
     * ignored.
     */
    private static int hourOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    /**
     * Sends the PendingIntent as the alarm manager would, then idles the main looper so the
     * receiver has finished before the assertions run.
     */
    private void fire(PendingIntent operation) throws Exception {
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** E1 + A8: the launcher arms the alarm; each tick refreshes list and EPG (once at a time) and arms the next one. */
    @Test public void alarmTickRefreshesListAndEpgAndArmsTheNextAlarm() throws Exception {
        // scheduleAutoUpdate takes an activity as its context; the activity is only built here,
        // never created.
        InitialSplashActivity.scheduleAutoUpdate(Robolectric.buildActivity(InitialSplashActivity.class).get());
        ShadowAlarmManager.ScheduledAlarm alarm = takeAlarm();
        long now = System.currentTimeMillis();
        // The first tick lies within the next 24 hours and falls exactly at 04:00 local time.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 24 * 3600_000L);
        assertEquals(400, hourOf(alarm.triggerAtTime));

        // No session: the update does nothing, yet the next tick is armed.
        fire(alarm.operation);
        assertEquals(List.of(), startedServices());
        alarm = takeAlarm();

        login("demo", "demo123");
        fire(alarm.operation);
        // With a session, one tick starts the list service flagged auto and the EPG service
        // flagged force, in that order, and marks the auto update as running.
        assertEquals(List.of("M3UCacheService:auto", "EPGCacheService:force"), startedServices());
        assertTrue(iptv.getBoolean("auto_home_update_running", false));
        alarm = takeAlarm();

        // A refresh still running is not started again.
        fire(alarm.operation);
        assertEquals(List.of(), startedServices());
        // The skipped tick still re-arms, so the daily chain never breaks.
        takeAlarm();
    }

    /** E2: boot clears the stale running flags and catches a missed day up within 15 minutes. */
    @Test public void bootClearsStaleFlagsAndCatchesUpAMissedDay() throws Exception {
        // State as if the device died mid-refresh: both running flags are set and the start time
        // is 5 ms past the epoch.
        iptv.edit().putBoolean("download_running", true).putBoolean("auto_home_update_running", true).putLong("auto_home_update_started_at", 5L).commit();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(iptv.getBoolean("download_running", true));
        assertFalse(iptv.getBoolean("auto_home_update_running", true));
        assertEquals(0L, iptv.getLong("auto_home_update_started_at", -1));
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = takeAlarm();
        // No last_auto_update_day is stored, which counts as a missed day, so the catch-up alarm
        // is armed within 15 minutes; the extra second is slack for the time taken.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 15 * 60_000L + 1000);

        // Already updated today: the usual 04:00 tick.
        iptv.edit().putString("last_auto_update_day", M3UIndexForegroundService.formatDay(System.currentTimeMillis())).commit();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, hourOf(takeAlarm().triggerAtTime));
    }

    /** Boot: a programme scheduled from the guide gets its alarm again; one already over is deleted. */
    @Test public void bootRearmsScheduledProgrammesAndDeletesPastOnes() throws Exception {
        long now = System.currentTimeMillis();
        String insert = "INSERT INTO epg_agendamentos (canal_nome, canal_logo, canal_url, titulo, epg_start, epg_end, status) VALUES ('Canal Aberto HD', '', ?, ?, ?, ?, 'AGENDADO')";
        // One programme ended an hour ago and the other starts in an hour; both share the same
        // channel and stream URL on the stub.
        for (Object[] row : new Object[][] {{"Jornal", now - 7200_000L, now - 3600_000L}, {"Novela", now + 3600_000L, now + 7200_000L}}) {
            new SessionFetcher(ctx, 0).getWritableDatabase().execSQL(insert, new Object[] {stub.base() + "/live/demo/demo123/11.ts", row[0], row[1], row[2]});
        }
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the future row survives the boot broadcast.
        assertEquals(List.of("Novela"), new ContentRepository(ctx).listSchedules().stream().map(s -> s.title).collect(java.util.stream.Collectors.toList()));
        // The survivor's alarm fires exactly at its epg_start and targets EpgScheduleReceiver.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == now + 3600_000L
                && EpgScheduleReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
    }

    /** J15: the EPG service downloads the guide (xmltv.php) into the cache file and the database; now/next are there. */
    @Test public void epgServiceDownloadsTheGuideIntoCacheAndDatabase() throws Exception {
        login("demo", "demo123");
        // Built and driven directly, because starting it through the context would only be
        // recorded by the shadow. The intent carries force=true.
        Robolectric.buildService(EPGCacheService.class, new Intent(ctx, EPGCacheService.class).putExtra("force", true)).create().startCommand(0, 1);
        waitFor(() -> EPGCacheService.state != 1);
        assertEquals(2, EPGCacheService.state);
        // Success means the cache file is non-empty and the repository counts the guide as fresh.
        assertTrue(CacheFiles.epgFile(ctx).length() > 0);
        IptvRepository repo = new IptvRepository(ctx);
        assertTrue(repo.isEpgFresh());
        List<Program> guide = repo.findProgrammes("Canal Aberto HD");
        long now = System.currentTimeMillis();
        // Picks the programme whose start/end interval contains now. The stub guide must cover the
        // current time with one of four titles and have a next programme starting exactly where
        // this one ends.
        Program onAir = guide.stream().filter(p -> p.start <= now && now < p.end).findFirst().orElse(null);
        assertNotNull(onAir);
        assertTrue(Arrays.asList("Jornal da Manhã", "Novela das Nove", "Programa de Auditório", "Filme da Tarde").contains(onAir.title));
        assertTrue(guide.stream().anyMatch(p -> p.start == onAir.end));

        // A refused download (wrong password) fails and keeps the guide already stored.
        login("demo", "errada");
        Robolectric.buildService(EPGCacheService.class, new Intent(ctx, EPGCacheService.class).putExtra("force", true)).create().startCommand(0, 2);
        waitFor(() -> EPGCacheService.state != 1);
        assertEquals(3, EPGCacheService.state);
        // State 3 is failure, and the programme count still equals the first run's, so a failed
        // download leaves the stored guide in place.
        assertEquals(guide.size(), repo.findProgrammes("Canal Aberto HD").size());
    }

    /** The launcher's EPG step (StartupTask 0): a fresh guide is left alone; a stale one is re-imported from the cache file, or downloaded when there is none. */
    @Test public void startupEpgStepImportsOrDownloadsOnlyWhenStale() throws Exception {
        InitialSplashActivity splash = Robolectric.buildActivity(InitialSplashActivity.class).get();
        IptvRepository repo = new IptvRepository(ctx);
        // No guide in the database and no cache file yet, so step 0 asks for a forced download.
        new StartupTask(splash, 0).invoke();
        assertEquals(List.of("EPGCacheService:force"), startedServices());

        long now = System.currentTimeMillis();
        // A minimal cache file: one channel with id "x" and one programme that began a second ago
        // and ends in an hour, timed in epoch milliseconds.
        Files.writeString(CacheFiles.epgFile(ctx).toPath(), "{\"channels\":[{\"id\":\"x\",\"name\":\"Canal X\",\"name_norm\":\"canal x\"}],"
                + "\"programmes_by_channel\":{\"x\":[{\"title\":\"Agora\",\"startTime\":" + (now - 1000) + ",\"endTime\":" + (now + 3600_000) + "}]}}");
        new StartupTask(splash, 0).invoke();
        // A stale guide with a cache file present is imported from the file and no service is
        // started.
        assertEquals(List.of(), startedServices());
        assertEquals("Agora", repo.findProgrammes("Canal X").get(0).title);
        assertTrue(repo.isEpgFresh());

        // Fresh: nothing is done, even with the cache file gone.
        CacheFiles.epgFile(ctx).delete();
        new StartupTask(splash, 0).invoke();
        assertEquals(List.of(), startedServices());
        assertEquals(1, repo.findProgrammes("Canal X").size());

        // Stale (imported 13 h ago): downloaded anew.
        repo.putMeta("epg_updated_at", String.valueOf(now - 13 * 3600_000L));
        new StartupTask(splash, 0).invoke();
        assertEquals(List.of("EPGCacheService:force"), startedServices());
    }

    private void downloadList() throws Exception {
        // Runs M3UCacheService once on whatever session is stored and waits until it stops itself.
        runService(Robolectric.buildService(M3UCacheService.class, new Intent(ctx, M3UCacheService.class)).create().get());
    }

    /** Starts a service whose work runs on its own thread and waits until it stops itself. */
    private static void runService(android.app.Service service) throws Exception {
        // onStartCommand is called directly with an empty intent, so no force or auto extra is
        // set. The wait ends only once the service has called stopSelf.
        service.onStartCommand(new Intent(), 0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** J16: the list service downloads the M3U and the series of the chosen server and hands on to the index service. */
    @Test public void listServiceDownloadsTheListAndStartsTheIndex() throws Exception {
        login("demo", "demo123");
        downloadList();
        // Phase "index" at 60 percent marks the hand-over point. The index service then appears
        // only as a recorded start and is not run here.
        assertEquals("index", iptv.getString("download_phase", ""));
        assertEquals("", iptv.getString("download_error", "?"));
        assertEquals(60, iptv.getInt("download_percent", 0));
        String m3u = new String(Files.readAllBytes(new File(ctx.getFilesDir(), "lista.m3u").toPath()), "UTF-8");
        assertTrue(m3u.startsWith("#EXTM3U") && m3u.contains("Canal Aberto HD"));
        assertTrue(new File(ctx.getFilesDir(), "series.json").length() > 0);
        assertEquals(List.of("M3UIndexForegroundService"), startedServices());
    }

    /** E4 + UiTask 11: the index service fills the database in the server's order and records the outcome. */
    @Test public void indexServiceFillsTheDatabaseAndRecordsTheOutcome() throws Exception {
        login("demo", "demo123");
        // Set beforehand so the test can see the index service clear it when it finishes.
        iptv.edit().putBoolean("auto_home_update_running", true).commit();
        downloadList();
        runService(Robolectric.buildService(M3UIndexForegroundService.class).create().get());
        assertTrue(iptv.getBoolean("cache_pronto", false));
        assertEquals(100, iptv.getInt("download_percent", 0));
        assertEquals("", iptv.getString("download_error", "?"));
        // This is the value that boot compares with today to decide whether a day was missed.
        assertEquals(M3UIndexForegroundService.formatDay(System.currentTimeMillis()), iptv.getString("last_auto_update_day", ""));
        assertFalse(iptv.getBoolean("auto_home_update_running", true));
        assertTrue(shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .anyMatch(n -> "Lista atualizada".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))));

        IptvRepository repo = new IptvRepository(ctx);
        // Categories keep the server's order; alphabetical order would put "Adultos +18" before
        // "Esportes".
        assertEquals(List.of("Abertos", "Esportes", "Adultos +18"), repo.fetchLiveCategories());
        List<LiveItem> abertos = repo.queryLiveChannels("Abertos", null, 0, 50);
        assertEquals("Canal Aberto HD", abertos.get(0).name);
        assertEquals("aberto.br", abertos.get(0).epg);
        assertEquals(List.of("Séries | Netflix", "Doramas", "Infantil"), repo.fetchSeriesCategoryOrder());
        assertEquals(List.of("Rota de Fuga", "Operação Maré Alta"), repo.fetchMoviesByCategory(0, 50, "Filmes | Ação").stream().map(m -> m.title).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, repo.countSeriesInCategory("Doramas"));
    }

    /** The failures the list refresh reports: no session, a refused download, an index with nothing to read. */
    @Test public void listRefreshReportsItsFailures() throws Exception {
        // No login yet, so the list service records "no_session" and still clears
        // download_running.
        downloadList();
        assertEquals("no_session", iptv.getString("download_error", ""));
        assertFalse(iptv.getBoolean("download_running", true));

        login("demo", "errada");
        iptv.edit().putBoolean("auto_home_update_running", true).commit();
        downloadList();
        assertEquals("download_failed", iptv.getString("download_error", ""));
        assertFalse(iptv.getBoolean("download_running", true));
        // A refused download also clears the auto-update flag and starts no index service.
        assertFalse(iptv.getBoolean("auto_home_update_running", true));
        assertEquals(List.of(), startedServices());

        // Forces the index phase with no downloaded list to read, which gives "index_failed",
        // cache_pronto false and a cleared auto-update flag.
        iptv.edit().putString("download_phase", "index").putBoolean("auto_home_update_running", true).commit();
        runService(Robolectric.buildService(M3UIndexForegroundService.class).create().get());
        assertFalse(iptv.getBoolean("cache_pronto", true));
        assertEquals("index_failed", iptv.getString("download_error", ""));
        assertFalse(iptv.getBoolean("auto_home_update_running", true));
    }
}
