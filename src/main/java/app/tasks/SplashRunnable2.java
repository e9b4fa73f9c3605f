/*
 * Runs one splash step, chosen by a number fixed at construction, against InitialSplashActivity's
 * flags active, navigated, lowEndDevice, lowRamDevice and memoryClassMb. Step 0 preloads
 * repository data and sets up CacheStore. Steps 1 and 7 finish the activity's task, 8 goes to
 * HomeActivity and 9 to LoginActivity. Steps 2 and 4 call prepareHome, while 3, 5 and 6 call
 * openHome. Step 10 waits briefly, then runs 11, which calls startAuthCheck. All steps but 0 first
 * check the activity is active and neither finishing nor destroyed, so a late step does nothing on
 * a closed screen.
 */
package app.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LoginActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SplashRunnable2 implements Runnable {
    /**
     * Values below 0 or above 11 act like step 11.
     */
    public final int step;
    public final InitialSplashActivity activity;

    public SplashRunnable2(InitialSplashActivity initialSplashActivity, int step) {
        this.step = step;
        activity = initialSplashActivity;
    }

    @Override
    public final void run() {
        InitialSplashActivity initialSplashActivity = activity;
        switch (step) {
            case 0:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                try {
                    // Step 0 tests only active; it does not make the isFinishing and isDestroyed
                    // checks the other steps make.
                    if (initialSplashActivity.active) {
                        try {
                            // One new IptvRepository per run of step 0 is shared by all the
                            // preload and trending calls below.
                            IptvRepository iptvRepository = new IptvRepository(initialSplashActivity);
                            // Each preload has its own try, so one failing source, such as live
                            // data, does not stop movies, series, favorites or history.
                            try {
                                iptvRepository.preloadLiveData();
                            } catch (Exception ignored) {
                            }
                            try {
                                iptvRepository.preloadMovieData();
                            } catch (Exception ignored) {
                            }
                            try {
                                iptvRepository.preloadSeriesData();
                            } catch (Exception ignored) {
                            }
                            try {
                                iptvRepository.preloadFavorites();
                            } catch (Exception ignored) {
                            }
                            try {
                                iptvRepository.preloadHistory();
                            } catch (Exception ignored) {
                            }
                            // These calls share one try, so a failure here skips the rest of
                            // them but not the later steps, cache setup included.
                            try {
                                initialSplashActivity.loadTrendingMovies(iptvRepository);
                                initialSplashActivity.loadTrendingTv(iptvRepository);
                                initialSplashActivity.loadRecentHome(iptvRepository);
                            } catch (Exception ignored) {
                            }
                            // This call runs whether or not the trending loads succeeded. An
                            // exception here or in refreshGames lands in the outer catch and skips
                            // the CacheStore setup.
                            initialSplashActivity.selectFeaturedChannel(null);
                            if (!initialSplashActivity.lowEndDevice) {
                                initialSplashActivity.refreshGames();
                            }
                            // CacheStore is reached through its single INSTANCE, so this setup is
                            // shared by every user of that object.
                            CacheStore cacheStore = CacheStore.INSTANCE;
                            cacheStore.initialize();
                            // Low-memory mode is switched on after initialize when any of three
                            // signals holds: the low-RAM flag, the low-end flag, or a memory class
                            // of 128 or less. A device at 192 without either flag keeps normal
                            // mode; one at 128 does not.
                            if (initialSplashActivity.lowRamDevice || initialSplashActivity.lowEndDevice || initialSplashActivity.memoryClassMb <= 128) {
                                cacheStore.enableLowMemoryMode();
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // navigated is set before finishing, so a second run of step 1, 7 or 8 sees it and
                // does nothing. The other steps neither check nor set it.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed() && !initialSplashActivity.navigated) {
                    initialSplashActivity.navigated = true;
                    // If finishAffinity throws, finish() closes just this activity; a failure
                    // there too is ignored.
                    try {
                        initialSplashActivity.finishAffinity();
                        return;
                    } catch (Exception e) {
                        try {
                            initialSplashActivity.finish();
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 2:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.prepareHome(initialSplashActivity);
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.openHome(initialSplashActivity);
                    return;
                }
                return;
            case 4:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.prepareHome(initialSplashActivity);
                    return;
                }
                return;
            case 5:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.openHome(initialSplashActivity);
                    return;
                }
                return;
            case 6:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.openHome(initialSplashActivity);
                    return;
                }
                return;
            case 7:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // Same guard and fallback as step 1.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed() && !initialSplashActivity.navigated) {
                    initialSplashActivity.navigated = true;
                    try {
                        initialSplashActivity.finishAffinity();
                        return;
                    } catch (Exception e) {
                        try {
                            initialSplashActivity.finish();
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 8:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed() && !initialSplashActivity.navigated) {
                    initialSplashActivity.navigated = true;
                    Intent intent = new Intent(initialSplashActivity, HomeActivity.class);
                    // NEW_TASK with CLEAR_TOP removes any activities above an existing
                    // HomeActivity in its task, and the splash then finishes so Back does not
                    // return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    initialSplashActivity.startActivity(intent);
                    initialSplashActivity.finish();
                    return;
                }
                return;
            case 9:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // The login route checks only liveness; it neither tests nor sets navigated.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    Intent loginIntent = new Intent(initialSplashActivity, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    initialSplashActivity.startActivity(loginIntent);
                    initialSplashActivity.finish();
                    return;
                }
                return;
            case 10:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    // Step 10 only schedules step 11 on the main looper, 250 ms later on low-end
                    // devices and 180 ms otherwise. Step 11 checks liveness again at run time,
                    // since the activity may close in between.
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashRunnable2(initialSplashActivity, 11), initialSplashActivity.lowEndDevice ? 250 : 180);
                    return;
                }
                return;
            case 11:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.startAuthCheck(initialSplashActivity);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.startAuthCheck(initialSplashActivity);
                    return;
                }
                return;
        }
    }
}
