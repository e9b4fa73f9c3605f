/*
 * Plays a live TV channel full screen through the player held by SharedPlayerManager, with a
 * bottom info card (logo, title, category, now/next guide and a progress bar) and a centered speed
 * overlay shown while a channel opens or recovers. onCreate builds the whole view tree in code,
 * reads the channel list and the chosen channel from intent extras, hands them to
 * SharedPlayerManager, attaches the player view and starts the repeating tasks on three
 * main-looper handlers. Guide data comes from refreshEpgInfo, which tags each request with a
 * serial and runs it on a new thread; fetchEpg does the blocking HTTP call and JSON parsing, with
 * parseTimestamp turning each entry's times into epoch milliseconds. onPause clears every handler
 * and detaches the view, onResume reattaches and posts the ticks again, and onStop or onDestroy
 * release once through the released flag. The shared player is paused or released only when
 * ownsPlayer is true, that is, when the intent did not ask to reuse the shared player.
 */
package com.vellenix.tv;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import okhttp3.Call;

import kotlin.collections.EmptyList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.tasks.ActivityTask;
import app.tasks.ChannelEntry;
import app.tasks.DrawableUtils;
import app.tasks.FadeOutAction;
import app.tasks.HeartbeatTask;
import app.tasks.KeyListener2;
import app.tasks.SharedPlayerManager;
import app.tasks.PlayerUiTask;
import app.tasks.Program;
import app.tasks.ResultCallback;
import app.tasks.SortComparator;
import app.tasks.TaskRunnable2;
import app.tasks.UiTask;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResultCallback so both callbacks can arrive on any thread; each one is moved to the
 * UI thread with runOnUiThread before touching views.
 */
public final class PlayerActivityTv extends Activity implements ResultCallback {
    public PlayerView playerView;
    public FrameLayout root;
    public FrameLayout speedOverlay;
    public ProgressBar switchProgress;
    public TextView speedView;
    public TextView switchLabel;
    public LinearLayout overlayCard;
    public ImageView logoView;
    public TextView titleView;
    public TextView categoryView;
    public TextView epgNowTitleView;
    public TextView epgNowTimeView;
    public TextView epgNextTitleView;
    public TextView epgNextTimeView;
    public ProgressBar epgProgress;
    /**
     * Guide ticks run here; onPause and releasePlayer wipe it with
     * removeCallbacksAndMessages(null), and onResume posts epgTickTask again.
     */
    public final Handler epgHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the delayed hides of the info card and the speed overlay, so clearing it cancels both
     * timers at once.
     */
    public final Handler overlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries speedTickTask and the task posted at the end of onCreate; it is cleared in onPause
     * and releasePlayer like the other two.
     */
    public final Handler switchHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as single instances so removeCallbacks can find and cancel an earlier posting before a
     * new delay is set.
     */
    public final PlayerUiTask hideCardTask = new PlayerUiTask(this, 3);
    public final ActivityTask speedTickTask = new ActivityTask(this, 1);
    public final PlayerUiTask hideOverlayTask = new PlayerUiTask(this, 2);
    /**
     * Raised by one on each guide refresh and passed to the loader thread together with the title.
     */
    public int requestSerial = 0;
    public int returnChannelPos = 0;
    public int returnCategoryPos = 0;
    /**
     * False when the intent set reuse_shared_player; then pausing and releasing the player is left
     * to whoever owns it.
     */
    public boolean ownsPlayer = true;
    /**
     * Set by the first releasePlayer call and cleared in onResume, so a release runs at most once
     * per resumed period.
     */
    public boolean released = false;
    /**
     * Compared with the requested mode in showSpeedOverlay; a repeat of the same mode while
     * visible only extends the display.
     */
    public String currentMode = "switch";
    /**
     * Elapsed-realtime when the overlay was last shown; hideSpeedOverlay measures its 120 ms
     * minimum from here.
     */
    public long shownAt = 0L;
    /**
     * Set before an ActivityTask code 0 is posted, so repeated showSpeedOverlay calls post it only
     * while the flag is still false.
     */
    public boolean fadePosted = false;
    /**
     * -1 means no baseline yet; formatSpeed then seeds it from the first byte count and shows a
     * fixed figure.
     */
    public long lastRxBytes = -1L;
    public long lastSampleTime = 0L;
    /**
     * Start and end of the current programme in epoch milliseconds; 0 in either disables the
     * progress bar in updateEpgProgress.
     */
    public long epgStartMillis = 0L;
    public long epgEndMillis = 0L;
    /**
     * Read modulo 7 or 6 by formatSpeed's fallback figures and reset to 0 whenever a new overlay
     * mode starts.
     */
    public int sampleIndex = 0;
    /**
     * Starting fill of the overlay's bar: 12 for the "switch" mode and 18 for every other mode.
     */
    public int targetProgress;
    /**
     * Used by fetchEpg; both connect and read time out after 6 seconds.
     */
    public final OkHttpClient httpClient;
    /**
     * Same 6-second connect and read limits as httpClient, plus a 6-second write timeout.
     */
    public final OkHttpClient longHttpClient;
    public final ActivityTask epgTickTask;

    public PlayerActivityTv() {
        // Clients are built once per activity so every request reuses the same pools and timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(6L, TimeUnit.SECONDS);
        builder.readTimeout(6L, TimeUnit.SECONDS);
        this.httpClient = builder.build();
        OkHttpClient.Builder longBuilder = new OkHttpClient.Builder();
        longBuilder.connectTimeout(6L, TimeUnit.SECONDS);
        longBuilder.readTimeout(6L, TimeUnit.SECONDS);
        longBuilder.writeTimeout(6L, TimeUnit.SECONDS);
        this.longHttpClient = longBuilder.build();
        this.epgTickTask = new ActivityTask(this, 2);
    }

    @Override
    public final void onResult(String reason) {
        // Wraps the reason in UiTask code 20, which the comment on updateStatus ties to the status
        // shown in the speed overlay.
        runOnUiThread(new UiTask(this, 20, reason));
    }

    @Override
    public final void onCancel() {
        runOnUiThread(new PlayerUiTask(this, 0));
    }

    /** Kotlin companion constants that other files read; no meaning of their own. */

    /** Status from the shared player (UiTask code 20): shown in the speed overlay. */
    public final void updateStatus(String status) {
        showSpeedOverlay(status);
    }

    /** The MAC of the logged-in device (table user), the one every other heartbeat sends. */
    public final String sessionMac() {
        // Any failure while reading the session, including a missing "mac" entry, ends as null, so
        // reportPlayback just moves on to its next candidate.
        try {
            java.util.HashMap session = new app.tasks.SessionFetcher(this, 1).readSession();
            return session == null ? null : (String) session.get("mac");
        } catch (Exception ignored) {
            return null;
        }
    }

    public final void hideSystemUi() {
        try {
            // API 30 and up hides status and navigation bars through the insets controller and
            // lets a swipe show them for a moment.
            if (Build.VERSION.SDK_INT >= 30) {
                this.getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = this.getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                // Older releases get the legacy system-UI visibility flags on the decor view
                // instead.
                this.getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Guarded by released, so the calls from onStop and onDestroy take effect once until onResume
     * clears it for the player it starts again. Each step has
     * its own try so that one failure does not skip the rest. The shared player is paused and
     * released only when this activity owns it.
     */
    public final void releasePlayer() {
        if (this.released) return;
        this.released = true;
        try {
            this.epgHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            this.overlayHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            this.switchHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            // Detaching comes before clearing the activity reference and before pausing, so the
            // view is no longer bound when the player stops.
            SharedPlayerManager.detachView(this.playerView);
        } catch (Exception ignored) {
        }
        try {
            // Back in Live, its onResume has already taken the player's status over.
            if (SharedPlayerManager.activity == this) SharedPlayerManager.activity = null;
        } catch (Exception ignored) {
        }
        // A borrowed player keeps playing; only an owning activity pauses it, drops playWhenReady
        // and releases the shared instance.
        if (this.ownsPlayer) {
            try {
                Player player = SharedPlayerManager.getOrCreatePlayer(this);
                player.pause();
                player.setPlayWhenReady(false);
            } catch (Exception ignored) {
            }
            try {
                SharedPlayerManager.release();
            } catch (Exception ignored) {
            }
        }
    }

    public final int dpToPx(int dp) {
        // Multiplies by the screen density and truncates toward zero; with density 1.5, 3 dp gives
        // 4.5 and so 4 px.
        return (int) ((float) dp * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Blocking network call, so it has to run off the main thread. It returns an empty list on a
     * non-2xx reply, a blank body or JSON it cannot read, and otherwise every valid programme
     * sorted with SortComparator(16).
     */
    public final List<Program> fetchEpg(final String channelName) {
        try {
            // Quality tags are removed first so that, for example, "Canal X HD" and "Canal X" ask
            // for the same guide; a blank result sends an empty channel parameter.
            String cleanName = StringsKt.trim(stripQualitySuffix(channelName)).toString();
            String encodedName = StringsKt.isBlank(cleanName) ? "" : Uri.encode(cleanName);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Hosts.epg(this) + "/epg?channel=" + encodedName);
            requestBuilder.get();
            Request request = requestBuilder.build();
            Call call = this.httpClient.newCall(request);
            // try-with-resources closes the response and its body on every path, including the
            // early empty returns.
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    return (List) EmptyList.INSTANCE;
                }

                String body = "";
                ResponseBody responseBody = response.body();
                String text = responseBody != null ? responseBody.string() : null;
                if (text != null) {
                    body = text;
                }

                if (StringsKt.isBlank(body)) return (List) EmptyList.INSTANCE;
                JSONArray entries;
                try {
                    // A body that begins with "[" is read as the list itself; anything else must
                    // be an object that wraps the list.
                    if (StringsKt.startsWith(StringsKt.trim(body).toString(), "[", false)) entries = new JSONArray(body);
                    else {
                        // The program list may sit under one of several keys of a wrapping object
                        JSONObject jsonObj = new JSONObject(body);
                        if (jsonObj.has("data") && jsonObj.opt("data") instanceof JSONArray) {
                            entries = jsonObj.optJSONArray("data");
                        } else if (jsonObj.has("epg") && jsonObj.opt("epg") instanceof JSONArray) {
                            entries = jsonObj.optJSONArray("epg");
                        } else if (jsonObj.has("results") && jsonObj.opt("results") instanceof JSONArray) {
                            entries = jsonObj.optJSONArray("results");
                        } else if (jsonObj.has("items") && jsonObj.opt("items") instanceof JSONArray) {
                            entries = jsonObj.optJSONArray("items");
                        } else {
                            // An object with none of the four keys holding an array gives an empty
                            // list rather than an error.
                            entries = new JSONArray();
                        }
                    }
                } catch (Exception ignored) {
                    entries = new JSONArray();
                }

                ArrayList<Program> programs = new ArrayList<Program>();
                int entryCount = entries.length();

                for (int i = 0; i < entryCount; i++) {
                    JSONObject entry = entries.optJSONObject(i);
                    if (entry != null) {
                        // Title falls back from "title" to "program" to "name"; an entry with none
                        // of them is kept with a blank title.
                        String title = entry.optString("title");
                        if (StringsKt.isBlank(title)) title = entry.optString("program");
                        if (StringsKt.isBlank(title)) title = entry.optString("name");
                        long startTime = parseTimestamp(entry, "startTime", "start", "start_time", "inicio");
                        long endTime = parseTimestamp(entry, "endTime", "end", "end_time", "fim");
                        // Entries need a positive start and an end strictly later; start 1000 and
                        // end 1000 is dropped, and so is any entry where parseTimestamp found
                        // nothing (0).
                        if (startTime > 0L && endTime > startTime)
                            programs.add(new Program(title, "", startTime, endTime));
                    }
                }

                List sortedList = CollectionsKt.sortedWith(programs, new SortComparator(16));
                return sortedList;
            }
        } catch (Throwable thrown) {
            // Any other failure, such as an IOException from execute, is rethrown unchanged and
            // unchecked to the caller.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries the keys in order and returns the first usable time in epoch milliseconds, or 0 when
     * none works. Numbers up to 9999999999 are taken as seconds, so 1234567890 becomes
     * 1234567890000, while larger ones are already milliseconds.
     */
    public static final long parseTimestamp(JSONObject json, String... keys) {
        for (String key : keys) {
            Object value = json.opt(key);
            if (value != null) {
                if (value instanceof Number) {
                    long number = ((Number) value).longValue();
                    // A zero or negative number is skipped and the next key is tried.
                    if (number > 0L)
                        return number <= 9999999999L ? number * 1000L : number;
                } else if (value instanceof String) {
                    String raw = StringsKt.trim((String) value).toString();

                    // The candidate list only ever holds the trimmed string, and a blank string is
                    // filtered out, which leaves nothing to parse.
                    List<String> candidates = new ArrayList<>();
                    candidates.add(raw);

                    List<String> filtered = new ArrayList<>();
                    for (String candidate : candidates) {
                        if (!StringsKt.isBlank(candidate)) filtered.add(candidate);
                    }

                    long parsedTime = 0L;
                    candidateLoop:
                    for (String candidate : filtered) {
                        // A numeric string follows the same seconds rule as a JSON number; "0" or
                        // "-5" sets parsedTime to 0 or less and stops here, so the check below
                        // moves on to the next key.
                        Number number = StringsKt.toLongOrNull(candidate);
                        if (number != null) {
                            // Values up to 10 digits are taken as seconds
                            parsedTime = number.longValue();
                            if (parsedTime <= 9999999999L) parsedTime *= 1000L;
                            break;
                        }

                        // Order matters: SimpleDateFormat.parse reads a matching prefix and
                        // ignores trailing text, so the first pattern that fits wins. The zone
                        // pattern (a Z or an offset) comes before the plain 'T' pattern, which
                        // reads a zoneless string in the default time zone.
                        String[] patterns = new String[]{
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd'T'HH:mm:ssXXX",
                                "yyyy-MM-dd'T'HH:mm:ss",
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "dd/MM/yyyy HH:mm:ss",
                                "dd/MM/yyyy HH:mm"
                        };

                        // Each pattern gets a new formatter in the default locale and zone; a
                        // parse failure just tries the next pattern, and a string none of them
                        // fits leaves parsedTime at 0.
                        for (String pattern : patterns) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                                sdf.setTimeZone(TimeZone.getDefault());
                                Date date = sdf.parse(candidate);
                                if (date != null) {
                                    parsedTime = date.getTime();
                                    break candidateLoop;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Only a positive result is returned; otherwise the loop goes on to the next
                    // key.
                    if (parsedTime > 0L) {
                        return parsedTime;
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Fades the speed overlay out, but never sooner than 120 ms after it was shown. Shown 50 ms
     * ago, the hide is posted again 70 ms later; at 0 ms or from 120 ms on, the bar is filled to
     * 100 and the overlay fades to transparent over 70 ms.
     */
    public final void hideSpeedOverlay() {
        final Handler handler = this.overlayHandler;
        final FrameLayout overlay = this.speedOverlay;
        if (overlay == null) return;

        try {
            // Drops any hide still waiting, so only one delayed hide is ever pending.
            handler.removeCallbacks(this.hideOverlayTask);
        } catch (Exception ignored) {
        }

        // Keep the overlay up for at least 120 ms after it was shown
        long elapsed = SystemClock.elapsedRealtime() - this.shownAt;
        if (1L <= elapsed && elapsed < 120L) {
            try {
                handler.postDelayed(this.hideOverlayTask, 120L - elapsed);
            } catch (Exception ignored) {
            }
        } else {
            try {
                ProgressBar bar = this.switchProgress;
                if (bar != null) bar.setProgress(100);
            } catch (Exception ignored) {
            }

            // Stops a running fade-in or fade-out before the new fade starts.
            overlay.animate().cancel();
            overlay.animate().alpha(0.0F).setDuration(70L).withEndAction(new FadeOutAction(overlay, 1)).start();
        }
    }

    /**
     * Builds the "x.x MB/s" text from the change in total received bytes between two samples and
     * stores the new sample in the activity. When the counter is unavailable (0 or less) it shows
     * 0.6 + (sampleIndex mod 7) × 0.12; sampleIndex 3 gives 0.96, printed "1.0 MB/s".
     */
    public static final String formatSpeed(PlayerActivityTv activity, long now) {
        long rx = -1L;

        try {
            rx = TrafficStats.getTotalRxBytes();
        } catch (Exception ignored) {
        }

        if (rx <= 0L) {
            double base = (double) (activity.sampleIndex % 7) * 0.12D + 0.6D;
            return String.format(Locale.US, "%.1f MB/s", base);
        } else {
            // Both a byte count and a time from an earlier call are needed; the first call after a
            // reset only stores them and returns "0.6 MB/s".
            if (activity.lastRxBytes > 0L && activity.lastSampleTime > 0L) {
                // Negative byte deltas become 0, and a zero time gap becomes 1 ms so the division
                // below cannot hit zero.
                long deltaBytes = RangesKt.coerceAtLeast(rx - activity.lastRxBytes, 0L);
                long deltaTime = RangesKt.coerceAtLeast(now - activity.lastSampleTime, 1L);
                activity.lastRxBytes = rx;
                activity.lastSampleTime = now;
                // Bytes to MiB divided by seconds; 3145728 bytes over 1500 ms is 3 MiB / 1.5 s =
                // 2.0.
                double mbs = (double) deltaBytes / 1024.0D / 1024.0D / ((double) deltaTime / 1000.0D);
                // Rates of 0.03 or below, or NaN and infinity, become 0.5 + (sampleIndex mod 6) ×
                // 0.11; anything above 18 is shown as 18.
                if (!Double.isNaN(mbs) && !Double.isInfinite(mbs) && !(mbs <= 0.03D)) {
                    if (mbs > 18.0D) mbs = 18.0D;
                } else mbs = 0.5D + (double) (activity.sampleIndex % 6) * 0.11D;

                return String.format(Locale.US, "%.1f MB/s", mbs);
            } else {
                activity.lastRxBytes = rx;
                activity.lastSampleTime = now;
                return "0.6 MB/s";
            }
        }
    }

    /**
     * Runs once; later calls return at once because speedOverlay is set. It needs root, which
     * onCreate creates before its first call.
     */
    public final void buildSpeedOverlay() {
        if (this.speedOverlay != null) return;

        FrameLayout overlay = new FrameLayout(this);
        // Starts gone and fully transparent; showSpeedOverlay makes it visible and opaque.
        overlay.setVisibility(View.GONE);
        overlay.setAlpha(0.0F);
        overlay.setClickable(false);
        overlay.setFocusable(false);
        overlay.setBackgroundColor(Color.parseColor("#66000000"));

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setPadding(0, 0, 0, 0);

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(8);

        DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
        // mutate() gives this bar its own drawable state, so later changes to it do not carry over
        // to other drawables that share the same constant state.
        progressBar.setProgressDrawable(DrawableUtils.tintedDrawable(drawableUtils, this, 0, 0, 14).mutate());
        progressBar.setMinimumHeight(dpToPx(3));

        TextView statusText = new TextView(this);
        statusText.setText("Abrindo...");
        statusText.setTextColor(Color.parseColor("#FFF3F3F3"));
        statusText.setTextSize(10.5F);
        statusText.setGravity(Gravity.CENTER);
        statusText.setPadding(0, dpToPx(4), 0, 0);

        TextView speedText = new TextView(this);
        speedText.setText("0.0 MB/s");
        speedText.setTextColor(Color.parseColor("#FFD6D6D6"));
        speedText.setTextSize(9.0F);
        speedText.setGravity(Gravity.CENTER);
        speedText.setPadding(0, dpToPx(1), 0, 0);

        column.addView(progressBar, new LinearLayout.LayoutParams(dpToPx(92), dpToPx(3)));
        column.addView(statusText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(speedText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        overlay.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        this.root.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The fields are set only after the overlay is in root, so the null check at the top stays
        // false until the tree is complete.
        this.speedOverlay = overlay;
        this.switchProgress = progressBar;
        this.switchLabel = statusText;
        this.speedView = speedText;

        try {
            drawableUtils.bindProgress(progressBar, this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the overlay for a mode, where blank means "switch". A second call with the same mode
     * while visible keeps the earliest shownAt and keeps the pending hide cancelled. Any other
     * call resets the speed samples, the bar and the label, then schedules the hide.
     */
    public final void showSpeedOverlay(String mode) {
        final Handler handler = this.overlayHandler;
        this.buildSpeedOverlay();
        FrameLayout overlay = this.speedOverlay;
        if (overlay == null) return;

        try {
            handler.removeCallbacks(this.hideOverlayTask);
        } catch (Exception ignored) {
        }

        String resolvedMode = mode;
        if (StringsKt.isBlank(mode)) resolvedMode = "switch";

        long now = SystemClock.elapsedRealtime();
        // A visibility of 0 is View.VISIBLE.
        if (overlay.getVisibility() == 0 && resolvedMode.equals(this.currentMode)) {
            // min keeps the first show time, so the 120 ms minimum in hideSpeedOverlay is not
            // reset by repeated calls.
            this.shownAt = Math.min(this.shownAt, now);
            if (!this.fadePosted) {
                this.fadePosted = true;
                handler.post(new ActivityTask(this, 0));
            }
        } else {
            this.shownAt = now;
            this.sampleIndex = 0;
            this.lastRxBytes = -1L;
            this.lastSampleTime = 0L;
            // Each new mode starts the bar at 12 for "switch" and 18 for other modes, and the
            // label gets statusText's text for that mode.
            this.targetProgress = resolvedMode.equals("switch") ? 12 : 18;
            this.currentMode = resolvedMode;

            try {
                overlay.bringToFront();
                overlay.setVisibility(View.VISIBLE);
                overlay.animate().cancel();
                overlay.setAlpha(1.0F);
            } catch (Exception ignored) {
                overlay.setVisibility(View.VISIBLE);
                overlay.setAlpha(1.0F);
            }

            try {
                ProgressBar bar = this.switchProgress;
                if (bar != null) bar.setProgress(this.targetProgress);
                TextView label = this.switchLabel;
                if (label != null) label.setText(statusText(resolvedMode));
                TextView speed = this.speedView;
                if (speed != null) speed.setText("0.0 MB/s");
            } catch (Exception ignored) {
            }

            if (!this.fadePosted) {
                this.fadePosted = true;
                handler.post(new ActivityTask(this, 0));
            }

            try {
                // Auto-hide after 2.5 s for "switch" and 3.2 s for recovery modes, unless another
                // call cancels it first.
                handler.postDelayed(this.hideOverlayTask, resolvedMode.equals("switch") ? 2500L : 3200L);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Picks a 12-hex-digit device id and sends position, duration, playing state, channel data and
     * app version on a new thread through HeartbeatTask. With no usable id it sends nothing.
     */
    public final void reportPlayback() {
        // Device id candidates, in order of preference; the Android id is the last resort
        String[] candidates = new String[5];
        candidates[0] = getIntent().getStringExtra("mac");
        candidates[1] = sessionMac();
        candidates[2] = getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getString("mac", null);
        candidates[3] = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("mac", null);
        candidates[4] = Settings.Secure.getString(getContentResolver(), "android_id");

        Player player = null;
        Iterator<?> iter = Arrays.asList(candidates).iterator();
        String macNorm;

        // Each candidate keeps only its hex digits, upper-cased; "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF". Candidates with fewer than 12 digits are skipped, and longer ones are
        // cut to their first 12.
        do {
            // Reset on each pass, so when the candidates run out macNorm is blank and the check
            // below returns.
            macNorm = "";
            if (!iter.hasNext()) break;
            String value = (String) iter.next();
            String norm;
            if (value != null) {
                String cleaned = Pattern.compile("[^A-Fa-f0-9]").matcher(StringsKt.trim(value).toString()).replaceAll("");
                norm = cleaned.toUpperCase(Locale.US);
            } else {
                norm = null;
            }
            if (norm == null) norm = "";

            if (norm.length() >= 12) macNorm = StringsKt.take(norm, 12);
        } while (StringsKt.isBlank(macNorm));

        if (StringsKt.isBlank(macNorm)) {
            return;
        }

        try {
            // When the player cannot be had it stays null, and position, duration and playing all
            // stay 0.
            player = SharedPlayerManager.getOrCreatePlayer(this);
        } catch (Exception ignored) {
        }

        long position;
        if (player != null) {
            try {
                position = player.getCurrentPosition();
            } catch (Exception ignored) {
                position = 0L;
            }
        } else {
            position = 0L;
        }

        long duration = 0L;
        if (player != null) {
            try {
                long playerDuration = player.getDuration();
                // Negative durations, such as the unset value for a live stream, are sent as 0.
                if (playerDuration >= 0L) {
                    duration = playerDuration;
                }
            } catch (Exception ignored) {
            }
        }

        int playing = 0;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    playing = 1;
                }
            } catch (Exception ignored) {
            }
        }

        // A blank title is sent as "Ao vivo", the same fallback the info card uses.
        String title = StringsKt.isBlank(SharedPlayerManager.currentTitle) ? "Ao vivo" : SharedPlayerManager.currentTitle;
        String logo = SharedPlayerManager.currentLogo;
        String url = SharedPlayerManager.currentUrl;
        // Sent as "1.0" when the package info or its version name cannot be read.
        String version = "1.0";

        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (versionName != null) {
                version = versionName;
            }
        } catch (Exception ignored) {
        }

        (new Thread(new HeartbeatTask(macNorm, title, logo, url, position, duration, playing, version, this))).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(1024, 1024);
        this.hideSystemUi();
        DrawableUtils drawableUtils = DrawableUtils.INSTANCE;
        int primary = DrawableUtils.themeColor(this);

        // Same hue as the theme's primary color at alpha 220 of 255, used for the "next" label.
        int accent = Color.argb(220, Color.red(primary), Color.green(primary), Color.blue(primary));
        this.root = new FrameLayout(this);
        this.root.setBackgroundColor(-16777216);

        // No built-in controller and no buffering spinner; the speed overlay and the info card
        // take their place, and the view blocks focus to its children so keys come to it.
        this.playerView = new PlayerView(this);
        this.playerView.setUseController(false);
        this.playerView.setKeepScreenOn(true);
        this.playerView.setKeepContentOnPlayerReset(false);
        this.playerView.setShowBuffering(0);
        this.playerView.setResizeMode(4);
        this.playerView.setBackgroundColor(-16777216);
        this.playerView.setFocusable(true);
        this.playerView.setFocusableInTouchMode(true);
        this.playerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        this.root.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.overlayCard = new LinearLayout(this);
        this.overlayCard.setOrientation(LinearLayout.VERTICAL);
        this.overlayCard.setAlpha(0.0F);
        this.overlayCard.setVisibility(View.GONE);
        this.overlayCard.setPadding(this.dpToPx(18), this.dpToPx(16), this.dpToPx(18), this.dpToPx(14));

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(0);
        bg.setCornerRadius((float) this.dpToPx(22));
        bg.setColors(new int[]{Color.parseColor("#CC111111"), Color.parseColor("#A6141414")});
        bg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        bg.setStroke(this.dpToPx(1), Color.parseColor("#33FFFFFF"));
        this.overlayCard.setBackground(bg);
        this.overlayCard.setElevation((float) this.dpToPx(12));

        LinearLayout infoRow = new LinearLayout(this);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout channelColumn = new LinearLayout(this);
        channelColumn.setOrientation(LinearLayout.HORIZONTAL);
        channelColumn.setGravity(Gravity.CENTER_VERTICAL);

        this.logoView = new ImageView(this);
        this.logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        GradientDrawable logoBg = new GradientDrawable();
        logoBg.setShape(0);
        logoBg.setCornerRadius((float) this.dpToPx(14));
        logoBg.setColor(Color.parseColor("#1AFFFFFF"));

        this.logoView.setBackground(logoBg);
        this.logoView.setPadding(this.dpToPx(8), this.dpToPx(8), this.dpToPx(8), this.dpToPx(8));

        LinearLayout textColumn = new LinearLayout(this);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.CENTER_VERTICAL);

        this.titleView = new TextView(this);
        this.titleView.setTextColor(-1);
        this.titleView.setTextSize(20.0F);
        this.titleView.setTypeface(this.titleView.getTypeface(), Typeface.BOLD);
        this.titleView.setMaxLines(1);

        this.categoryView = new TextView(this);
        this.categoryView.setTextColor(Color.parseColor("#B8FFFFFF"));
        this.categoryView.setTextSize(13.0F);
        this.categoryView.setMaxLines(1);

        textColumn.addView(this.titleView);
        LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryParams.topMargin = this.dpToPx(3);
        textColumn.addView(this.categoryView, categoryParams);
        channelColumn.addView(this.logoView, new LinearLayout.LayoutParams(this.dpToPx(66), this.dpToPx(66)));

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        textParams.leftMargin = this.dpToPx(12);
        channelColumn.addView(textColumn, textParams);

        LinearLayout epgColumn = new LinearLayout(this);
        epgColumn.setOrientation(LinearLayout.VERTICAL);
        epgColumn.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable epgBg = new GradientDrawable();
        epgBg.setShape(0);
        epgBg.setCornerRadius((float) this.dpToPx(16));
        epgBg.setColor(Color.parseColor("#1AFFFFFF"));

        epgColumn.setBackground(epgBg);
        epgColumn.setPadding(this.dpToPx(14), this.dpToPx(10), this.dpToPx(14), this.dpToPx(10));

        TextView nowLabel = new TextView(this);
        nowLabel.setText("AGORA");
        nowLabel.setTextColor(primary);
        nowLabel.setTextSize(11.0F);
        nowLabel.setTypeface(nowLabel.getTypeface(), Typeface.BOLD);

        this.epgNowTitleView = new TextView(this);
        this.epgNowTitleView.setTextColor(-1);
        this.epgNowTitleView.setTextSize(15.0F);
        this.epgNowTitleView.setTypeface(this.epgNowTitleView.getTypeface(), Typeface.BOLD);
        this.epgNowTitleView.setMaxLines(1);

        this.epgNowTimeView = new TextView(this);
        this.epgNowTimeView.setTextColor(Color.parseColor("#CCFFFFFF"));
        this.epgNowTimeView.setTextSize(12.0F);
        this.epgNowTimeView.setMaxLines(1);

        TextView nextLabel = new TextView(this);
        nextLabel.setText("A SEGUIR");
        nextLabel.setTextColor(accent);
        nextLabel.setTextSize(11.0F);
        nextLabel.setTypeface(nextLabel.getTypeface(), Typeface.BOLD);

        this.epgNextTitleView = new TextView(this);
        this.epgNextTitleView.setTextColor(-1);
        this.epgNextTitleView.setTextSize(14.0F);
        this.epgNextTitleView.setMaxLines(1);

        this.epgNextTimeView = new TextView(this);
        this.epgNextTimeView.setTextColor(Color.parseColor("#CCFFFFFF"));
        this.epgNextTimeView.setTextSize(12.0F);
        this.epgNextTimeView.setMaxLines(1);

        epgColumn.addView(nowLabel);

        LinearLayout.LayoutParams nowTitleParams = new LinearLayout.LayoutParams(this.dpToPx(360), -2);
        nowTitleParams.topMargin = this.dpToPx(4);
        epgColumn.addView(this.epgNowTitleView, nowTitleParams);

        LinearLayout.LayoutParams nowTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nowTimeParams.topMargin = this.dpToPx(4);
        epgColumn.addView(this.epgNowTimeView, nowTimeParams);

        LinearLayout.LayoutParams nextLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nextLabelParams.topMargin = this.dpToPx(10);
        epgColumn.addView(nextLabel, nextLabelParams);

        LinearLayout.LayoutParams nextTitleParams = new LinearLayout.LayoutParams(this.dpToPx(360), -2);
        nextTitleParams.topMargin = this.dpToPx(4);
        epgColumn.addView(this.epgNextTitleView, nextTitleParams);

        LinearLayout.LayoutParams nextTimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nextTimeParams.topMargin = this.dpToPx(4);
        epgColumn.addView(this.epgNextTimeView, nextTimeParams);

        infoRow.addView(channelColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

        LinearLayout.LayoutParams epgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        epgParams.leftMargin = this.dpToPx(18);
        infoRow.addView(epgColumn, epgParams);

        this.epgProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        this.epgProgress.setMax(1000);
        this.epgProgress.setProgress(0);
        this.epgProgress.setProgressDrawable(DrawableUtils.tintedDrawable(drawableUtils, this, 0, 0, 14));

        this.overlayCard.addView(infoRow);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dpToPx(8));
        progressParams.topMargin = this.dpToPx(14);
        this.overlayCard.addView(this.epgProgress, progressParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.BOTTOM;
        cardParams.leftMargin = this.dpToPx(22);
        cardParams.rightMargin = this.dpToPx(22);
        cardParams.bottomMargin = this.dpToPx(22);
        this.root.addView(this.overlayCard, cardParams);
        this.setContentView(this.root);

        // Return positions are kept in fields; the channel position also serves as the list index
        // when play_list_index is missing.
        this.returnCategoryPos = this.getIntent().getIntExtra("return_category_pos", 0);
        this.returnChannelPos = this.getIntent().getIntExtra("return_channel_pos", 0);

        List<String> names = this.getIntent().getStringArrayListExtra("play_list_names");
        if (names == null) names = new ArrayList<>();
        List<String> urls = this.getIntent().getStringArrayListExtra("play_list_urls");
        if (urls == null) urls = new ArrayList<>();
        List<String> logos = this.getIntent().getStringArrayListExtra("play_list_logos");
        if (logos == null) logos = new ArrayList<>();
        List<String> categories = this.getIntent().getStringArrayListExtra("play_list_categories");
        if (categories == null) categories = new ArrayList<>();

        int listIndex = this.getIntent().getIntExtra("play_list_index", this.returnChannelPos);
        String intentUrl = StringsKt.trim(this.getIntent().getStringExtra("url") == null ? "" : this.getIntent().getStringExtra("url")).toString();
        String intentName = StringsKt.trim(this.getIntent().getStringExtra("canal_nome") == null ? "" : this.getIntent().getStringExtra("canal_nome")).toString();
        String intentLogo = StringsKt.trim(this.getIntent().getStringExtra("canal_logo") == null ? "" : this.getIntent().getStringExtra("canal_logo")).toString();
        String intentCategory = StringsKt.trim(this.getIntent().getStringExtra("play_list_category") == null ? "" : this.getIntent().getStringExtra("play_list_category")).toString();
        boolean reuseShared = this.getIntent().getBooleanExtra("reuse_shared_player", false);

        // Reusing the shared player means this activity neither pauses nor releases it when it
        // goes away.
        this.ownsPlayer = !reuseShared;

        // The list length follows urls; missing names, logos or categories at an index become "",
        // so shorter lists cannot throw.
        if (!urls.isEmpty()) {
            ArrayList<ChannelEntry> channelList = new ArrayList<>();
            int listSize = urls.size();

            for (int i = 0; i < listSize; i++) {
                String url = (String) CollectionsKt.getOrNull(urls, i);
                if (url == null) url = "";

                String name = (String) CollectionsKt.getOrNull(names, i);
                if (name == null) name = "";

                String logo = (String) CollectionsKt.getOrNull(logos, i);
                if (logo == null) logo = "";

                String category = (String) CollectionsKt.getOrNull(categories, i);
                if (category == null) category = "";

                channelList.add(new ChannelEntry(url, name, logo, category));
            }

            SharedPlayerManager.setChannels(listIndex, channelList);
        }

        // A non-blank URL is switched to unless the shared player is being reused and already
        // plays that same channel, which avoids restarting the stream.
        if (!StringsKt.isBlank(intentUrl) && (!reuseShared || !SharedPlayerManager.isSameChannel(intentUrl))) {
            try {
                // -1 tells switchChannel there is no list position when no list came with the
                // intent; a failed switch is ignored and setup goes on.
                SharedPlayerManager.switchChannel(this, new ChannelEntry(intentUrl, intentName, intentLogo, intentCategory), urls.isEmpty() ? -1 : listIndex);
            } catch (Exception ignored) {
            }
        }

        // The activity is registered with the manager before the player is attached, and the
        // overlay exists before the first showSpeedOverlay.
        SharedPlayerManager.activity = this;
        this.buildSpeedOverlay();
        SharedPlayerManager.attachPlayer(this, this.playerView);
        this.showSpeedOverlay("switch");
        this.updateChannelInfo();

        KeyListener2 keyListener = new KeyListener2(this, 1);
        this.playerView.setOnKeyListener(keyListener);
        this.root.setOnKeyListener(keyListener);
        this.root.setFocusable(true);
        this.root.setFocusableInTouchMode(true);

        this.playerView.requestFocus();
        this.showOverlayCard();

        // Removing before posting keeps a single copy of each repeating task queued even when
        // setup runs again.
        try {
            switchHandler.removeCallbacks(speedTickTask);
        } catch (Exception ignored) {
        }
        switchHandler.post(speedTickTask);
        switchHandler.post(new ActivityTask(this, 3));
        // Starts the first guide fetch at once instead of waiting for the first tick.
        this.refreshEpgInfo();

        try {
            epgHandler.removeCallbacks(epgTickTask);
        } catch (Exception ignored) {
        }
        epgHandler.post(epgTickTask);
    }

    @Override
    public final void onDestroy() {
        // releasePlayer is guarded by released, so a release already done by onStop is not
        // repeated here.
        this.releasePlayer();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Stops the ticks and unbinds the view, but leaves released alone; releasing is left to
        // onStop and onDestroy. Unlike releasePlayer, the activity reference is cleared here
        // without checking that it still points to this activity.
        super.onPause();

        try {
            epgHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            overlayHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            switchHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            SharedPlayerManager.detachView(playerView);
        } catch (Exception ignored) {
        }
        try {
            SharedPlayerManager.activity = null;
        } catch (Exception ignored) {
        }

        // Only an owning activity pauses playback here; a borrowed player keeps going.
        if (ownsPlayer) {
            try {
                Player player = SharedPlayerManager.getOrCreatePlayer(this);
                player.pause();
                player.setPlayWhenReady(false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();
        SharedPlayerManager.activity = this;
        this.released = false;

        try {
            SharedPlayerManager.attachPlayer(this, playerView);
            Player player = SharedPlayerManager.getOrCreatePlayer(this);
            player.setPlayWhenReady(true);
            player.play();
        } catch (Exception ignored) {
        }

        try {
            playerView.requestFocus();
        } catch (Exception ignored) {
        }

        try {
            epgHandler.removeCallbacks(epgTickTask);
        } catch (Exception ignored) {
        }
        epgHandler.post(epgTickTask);

        try {
            switchHandler.removeCallbacks(speedTickTask);
        } catch (Exception ignored) {
        }
        switchHandler.post(speedTickTask);

        reportPlayback();
        refreshEpgInfo();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // A configuration change keeps the player, since the activity is coming straight back.
        if (!isChangingConfigurations()) {
            releasePlayer();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Returning focus, for example after a dialog or a system panel, hides the bars again and
        // puts key focus back on the player view.
        if (hasFocus) {
            hideSystemUi();
            try {
                playerView.requestFocus();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the info card for 4 seconds. A hidden card slides up 18 dp and fades in over 180 ms,
     * while a visible one is snapped to full opacity. Removing the pending hide first means each
     * call restarts the 4-second timer.
     */
    public final void showOverlayCard() {
        overlayHandler.removeCallbacks(hideCardTask);

        if (overlayCard.getVisibility() != 0) {
            overlayCard.setVisibility(View.VISIBLE);
            overlayCard.setTranslationY(dpToPx(18));
            overlayCard.animate().alpha(1.0F).translationY(0.0F).setDuration(180L).start();
        } else {
            overlayCard.setAlpha(1.0F);
            overlayCard.setTranslationY(0.0F);
        }

        overlayHandler.postDelayed(hideCardTask, 4000L);
    }

    /**
     * Reads the current channel from SharedPlayerManager; a blank title shows "Ao vivo", a blank
     * extra shows "Canal ao vivo", and a blank or failing logo load shows the placeholder.
     */
    public final void updateChannelInfo() {
        titleView.setText(!StringsKt.isBlank(SharedPlayerManager.currentTitle) ? SharedPlayerManager.currentTitle : "Ao vivo");
        categoryView.setText(StringsKt.isBlank(SharedPlayerManager.currentExtra) ? "Canal ao vivo" : SharedPlayerManager.currentExtra);

        if (!StringsKt.isBlank(SharedPlayerManager.currentLogo)) {
            try {
                ((RequestBuilder) Glide.with(this).load(SharedPlayerManager.currentLogo).placeholder(R.drawable.placeholder_channel_logo)).into(logoView);
            } catch (Exception e) {
                logoView.setImageResource(R.drawable.placeholder_channel_logo);
            }
        } else {
            logoView.setImageResource(R.drawable.placeholder_channel_logo);
        }
    }

    /**
     * Maps the time elapsed in the current programme onto the bar's 0..1000 scale. For a 3600000
     * ms programme with 900000 ms passed: 900000 × 1000 / 3600000 = 250. Times before the start
     * give 0 and times after the end give 1000.
     */
    public final void updateEpgProgress() {
        try {
            long now = System.currentTimeMillis();
            // Without a valid window, such as an end at or before the start, the bar shows 0.
            if (epgStartMillis > 0 && epgEndMillis > 0 && epgEndMillis > epgStartMillis) {
                long total = Math.max(1, epgEndMillis - epgStartMillis);
                long current = Math.min(total, Math.max(0L, now - epgStartMillis));
                int progress = (int) ((current * 1000L) / total);
                epgProgress.setProgress(progress);
            } else {
                epgProgress.setProgress(0);
            }
        } catch (Exception e) {
            epgProgress.setProgress(0);
        }
    }

    /**
     * A blank cleaned title shows the empty-guide texts right away; otherwise the cleaned title
     * and a new serial go to a background TaskRunnable2 (code 4).
     */
    public final void refreshEpgInfo() {
        String currentTitle = stripQualitySuffix(SharedPlayerManager.currentTitle);
        if (StringsKt.isBlank(currentTitle)) {
            epgNowTitleView.setText("Sem programação");
            epgNowTimeView.setText("");
            epgNextTitleView.setText("-");
            epgNextTimeView.setText("");
            epgProgress.setProgress(0);
        } else {
            // The serial lets the loader drop results of superseded requests
            int reqId = ++requestSerial;
            new Thread(new TaskRunnable2(this, currentTitle, reqId, 4)).start();
        }
    }

    /**
     * Removes one trailing quality tag in each of three passes run in order: parenthesised,
     * bracketed, then bare with an optional "-", "|" or "/" before it. "Canal X (FHD)" and "Canal
     * X - SD" both become "Canal X". In "Canal X [HD] SD" only " SD" goes, because the bracket
     * pass has already run. Null or blank input gives "".
     */
    public static String stripQualitySuffix(String name) {
        String cleaned = StringsKt.trim(name == null ? "" : name).toString();
        if (StringsKt.isBlank(cleaned)) return "";

        String result = cleaned;

        Pattern parenSuffix = Pattern.compile("\\s+\\((FHD|HD|SD|AUTO)\\)$", 66);
        result = parenSuffix.matcher(result).replaceAll("");

        Pattern bracketSuffix = Pattern.compile("\\s+\\[(FHD|HD|SD|AUTO)\\]$", 66);
        result = bracketSuffix.matcher(result).replaceAll("");

        // Whitespace is required before the tag, so "CanalHD" is left as it is.
        Pattern trailingSuffix = Pattern.compile("\\s+[-|/]?\\s*(FHD|HD|SD|AUTO)$", 66);
        result = trailingSuffix.matcher(result).replaceAll("");

        return StringsKt.trim(result).toString();
    }

    /**
     * 24-hour hours and minutes in the default time zone; a formatting failure gives "".
     */
    public static String formatTime(long millis) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String time = dateFormat.format(new Date(millis));
            return time;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Text of up to 52 characters is returned unchanged. Longer text keeps its first 51
     * characters, minus trailing whitespace, plus "…", so the result is at most 52 characters. The
     * input must not be null.
     */
    public static String ellipsize(String text) {
        if (text.length() <= 52) return text;
        return StringsKt.trimEnd(StringsKt.take(text, 51)).toString() + "…";
    }

    /**
     * Any mode not listed, including "switch", shows "Abrindo...".
     */
    public static String statusText(String mode) {
        switch (mode) {
            case "buffering":
                return "Buffer...";
            case "reconnect":
                return "Reconectando...";
            case "stall":
                return "Recuperando...";
            case "fallback_quality":
                return "Ajustando qualidade...";
            default:
                return "Abrindo...";
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception passes
        // through without a throws clause. The method never returns, and the caller writes throw
        // in front of the call so its own code needs no return after it.
        throw (T) thrown;
    }
}
