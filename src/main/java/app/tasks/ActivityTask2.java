/*
 * Runnable that holds up to five untyped references and, in run(), branches on kind to do one of
 * five deferred screen actions. The actions are: go on with stored credentials or reopen login
 * from the initial splash, load the splash background and logo images, start the cache download
 * and progress loop on the splash screen, or fetch upcoming guide entries for a live channel. Each
 * branch casts the fields back to the types it expects, so the kind and the slot contents must
 * agree. Branches 0, 1, 2 and 4 do nothing once the owning activity is inactive, finishing or
 * destroyed.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Executa ações diferidas de várias telas; a ação é escolhida por {@code kind}. */
public final class ActivityTask2 implements Runnable {

    /**
     * Selects the branch in run(); a value outside 0 to 4 makes run() return without doing
     * anything, since the switch has no default.
     */
    public final int kind;
    public final Object owner;
    /**
     * The same slots hold different types per kind: for kind 2, primary is the background URL,
     * secondary the logo URL, and tertiary and quaternary the two ImageViews.
     */
    public final Object primary;
    public final Object tertiary;
    public final Object secondary;
    public final Object quaternary;

    /**
     * Kind 2 constructor; the background view comes before the logo URL in the argument list,
     * matching the tertiary and quaternary slots that run() reads for the views.
     */
    public ActivityTask2(InitialSplashActivity owner, String primary, ImageView tertiary, String secondary, ImageView quaternary) {
        this.kind = 2;
        this.owner = owner;
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.quaternary = quaternary;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                InitialSplashActivity activity = (InitialSplashActivity) this.owner;
                String host = (String) this.primary;
                String user = (String) this.secondary;
                String pass = (String) this.tertiary;
                // Only the status of this result is passed on, and it is not null-checked like the
                // strings above.
                AccountStatus authResult = (AccountStatus) this.quaternary;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(host, "$hostLocal");
                Intrinsics.checkNotNullParameter(user, "$userLocal");
                Intrinsics.checkNotNullParameter(pass, "$passLocal");
                // Skips the work if the screen has been left: the activity's active flag is off,
                // or it is finishing or destroyed.
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    InitialSplashActivity.proceedWithCredentials(activity, host, user, pass, authResult.status);
                    return;
                }
                return;
            }
            case 1: {
                InitialSplashActivity activity = (InitialSplashActivity) this.owner;
                String dns = (String) this.primary;
                String user = (String) this.secondary;
                String pass = (String) this.tertiary;
                String expiry = (String) this.quaternary;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dns, "$dns");
                Intrinsics.checkNotNullParameter(user, "$user");
                Intrinsics.checkNotNullParameter(pass, "$pass");
                Intrinsics.checkNotNullParameter(expiry, "$vencimento");
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Opens login with session_expired set and the stored values prefilled, as a
                    // new task with CLEAR_TOP, then finishes this splash so it does not stay in
                    // the back stack.
                    activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("session_expired", true).putExtra("prefill_dns", dns).putExtra("prefill_user", user).putExtra("prefill_pass", pass).putExtra("prefill_vencimento", expiry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    activity.finish();
                    return;
                }
                return;
            }
            case 2: {
                InitialSplashActivity activity = (InitialSplashActivity) this.owner;
                String bgUrl = (String) this.primary;
                ImageView bgView = (ImageView) this.tertiary;
                String logoUrl = (String) this.secondary;
                ImageView logoView = (ImageView) this.quaternary;
                // ALL makes Glide keep both the original download and the transformed image on
                // disk for both loads.
                DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(bgUrl, "$bgUrl");
                Intrinsics.checkNotNullParameter(logoUrl, "$logoUrl");
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Each load has its own try, so an exception on the background still lets the
                    // logo load and the next step be scheduled.
                    try {
                        Glide.with(activity).load(bgUrl).diskCacheStrategy(cacheStrategy).dontAnimate().centerCrop().into(bgView);
                    } catch (Exception ignored) {
                    }
                    try {
                        Glide.with(activity).load(logoUrl).diskCacheStrategy(cacheStrategy).dontAnimate().fitCenter().into(logoView);
                    } catch (Exception ignored) {
                    }
                    // Runs the next splash step on the main looper after 250 ms on low-end devices
                    // or 180 ms otherwise.
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashRunnable2(activity, 12), activity.lowEndDevice ? 250L : 180L);
                    return;
                }
                return;
            }
            case 4: {
                SplashActivity activity = (SplashActivity) this.owner;
                CacheStatus cacheStatus = (CacheStatus) this.primary;
                SharedPreferences prefs = (SharedPreferences) this.secondary;
                ProgressBar progressBar = (ProgressBar) this.tertiary;
                TextView statusView = (TextView) this.quaternary;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.activityRunning && !activity.isFinishing() && !activity.isDestroyed()) {
                    // With the cache reported unavailable, only a status runnable is posted and no
                    // download or progress loop is started.
                    if (!cacheStatus.available) {
                        activity.runOnUiThread(new StatusRunnable(activity, 0));
                        return;
                    }
                    SharedPreferences iptvPrefs = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE);
                    boolean isRunning = iptvPrefs.getBoolean("download_running", false);
                    boolean isReady = iptvPrefs.getBoolean("cache_pronto", false);
                    // The service starts only when no download is running and the cache is not
                    // ready. The flags are written first, so a repeated call sees download_running
                    // and does not start it twice. Progress begins at 1 in the download_live
                    // phase.
                    if (!isRunning && !isReady) {
                        iptvPrefs.edit().putBoolean("download_running", true).putBoolean("cache_pronto", false).putInt("download_percent", 1).putString("download_phase", "download_live").apply();
                        // From API 26 a service meant to run in the foreground is started through
                        // startForegroundService; older versions only have startService.
                        if (Build.VERSION.SDK_INT >= 26) {
                            activity.startForegroundService(new Intent(activity, M3UCacheService.class));
                        } else {
                            activity.startService(new Intent(activity, M3UCacheService.class));
                        }
                    }
                    SplashRunnable splashRunnable = new SplashRunnable(activity, prefs, progressBar, statusView);
                    // Kept on the activity before posting, so the activity holds the same instance
                    // that runs on its main handler.
                    activity.splashRunnable = splashRunnable;
                    activity.mainHandler.post(splashRunnable);
                    return;
                }
                return;
            }
            case 3: {
                LiveActivity activity = (LiveActivity) this.owner;
                String channelBase = (String) this.primary;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(channelBase, "$channelBase");
                String channelUrl = (String) this.secondary;
                Intrinsics.checkNotNullParameter(channelUrl, "$channelUrl");
                // A program is kept if its end is after this instant, so one already airing stays
                // in the list.
                long nowMillis = System.currentTimeMillis();
                List upcomingPrograms;
                try {
                    Iterable epgPrograms = activity.fetchEpg(channelBase);
                    ArrayList upcoming = new ArrayList();
                    for (Object element : epgPrograms) {
                        if (((Program) element).end > nowMillis) {
                            upcoming.add(element);
                        }
                    }
                    // Sorted with comparator mode 12 and cut to 24 entries; for example, 30 future
                    // programs give the first 24 after sorting.
                    upcomingPrograms = CollectionsKt.take(CollectionsKt.sortedWith(upcoming, new SortComparator(12)), 24);
                } catch (Exception ignored) {
                    upcomingPrograms = CollectionsKt.emptyList();
                }
                // The guide is fetched on whatever thread runs this task, but the dialog update
                // always goes through the activity's main handler.
                activity.mainHandler.post(new ChannelListUpdater(activity, (AlertDialog) this.tertiary, upcomingPrograms, channelBase, (LiveItem) this.quaternary, channelUrl));
                return;
            }
        }
    }

    /**
     * The only constructor that can set kinds 0, 1 and 4; callers must fill the slots so the casts
     * in run() for that kind succeed.
     */
    public ActivityTask2(Object owner, Object primary, Object secondary, Object tertiary, Object quaternary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    /**
     * Kind 3 constructor: the URL goes into secondary and the dialog into tertiary, the slots
     * run() reads for them.
     */
    public ActivityTask2(LiveActivity activity, String channelBase, AlertDialog alertDialog, LiveItem playbackItem, String channelUrl) {
        this.kind = 3;
        this.owner = activity;
        this.primary = channelBase;
        this.tertiary = alertDialog;
        this.quaternary = playbackItem;
        this.secondary = channelUrl;
    }

}
