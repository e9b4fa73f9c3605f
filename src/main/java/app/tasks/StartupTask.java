/*
 * Startup work for the splash screen, packaged as a no-argument Kotlin function that always
 * returns Unit. kind selects the job. 0 refreshes the EPG when the repository says it is stale,
 * first importing from JSON and then starting EPGCacheService with force as a fallback. 1 applies
 * the theme and 2 starts the background service. Each then posts SplashRunnable2 to the UI thread
 * with code 8 or 9. Each job catches its own exceptions, so invoke() does not throw from inside
 * them.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;

import com.vellenix.tv.EPGCacheService;
import com.vellenix.tv.InitialSplashActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartupTask extends Lambda implements Function0 {
    public final int kind;
    public final InitialSplashActivity activity;

    public StartupTask(InitialSplashActivity initialSplashActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = initialSplashActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Context context = this.activity;
                try {
                    IptvRepository iptvRepository = new IptvRepository(context);
                    // Nothing is cleared or imported when the EPG is still fresh.
                    if (!iptvRepository.isEpgFresh()) {
                        int importedCount = 0;
                        try {
                            // Clearing has its own try, so a failure here still lets the JSON
                            // import run.
                            EpgCacheSteps.clearSchedules(context);
                            EpgCacheSteps.removeStaleFile(context, false);
                        } catch (Exception ignored) {
                        }
                        try {
                            importedCount = IptvRepository.importEpgFromJson(iptvRepository);
                        } catch (Exception ignored) {
                        }
                        // A count of 0 or below, including the 0 left by a failed import, falls
                        // back to EPGCacheService with force set to true.
                        if (importedCount <= 0) {
                            context.startService(new Intent(context, EPGCacheService.class).putExtra("force", true));
                        }
                    }
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            case 1:
                InitialSplashActivity initialSplashActivity = this.activity;
                try {
                    InitialSplashActivity.applyTheme(initialSplashActivity);
                } catch (Exception ignored) {
                }
                // Posted even when applyTheme threw, so the splash sequence continues either way.
                initialSplashActivity.runOnUiThread(new SplashRunnable2(initialSplashActivity, 8));
                return Unit.INSTANCE;
            default:
                InitialSplashActivity splashActivity = this.activity;
                try {
                    InitialSplashActivity.startBackgroundService(splashActivity);
                } catch (Exception ignored) {
                }
                // Like kind 1, the UI step runs even if starting the service failed.
                splashActivity.runOnUiThread(new SplashRunnable2(splashActivity, 9));
                return Unit.INSTANCE;
        }
    }
}
