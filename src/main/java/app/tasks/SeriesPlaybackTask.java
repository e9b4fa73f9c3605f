/*
 * Runs one of two repeating jobs for the series player, picked by mode. Mode 0 sends a playback
 * report every 10 seconds on a background thread. Every other mode refreshes the seek bar and time
 * labels every 900 ms. It also stores the episode's resume position in the activity's preferences.
 * Each pass reposts this same instance on a handler of the activity, so it keeps repeating.
 */
package app.tasks;

import android.os.SystemClock;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import okhttp3.FormBody;

public final class SeriesPlaybackTask implements Runnable {

    public final int mode;
    public final SeriesPlayerActivity activity;

    public SeriesPlaybackTask(SeriesPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // Reports the playback state every 10 seconds
                SeriesPlayerActivity activity = this.activity;

                // Reporting is skipped when there is no session or no mac, or when the current
                // index has no playlist entry. getOrNull returns null for an out-of-range index
                // instead of throwing.
                HashMap session = (new SessionFetcher(activity, 1)).readSession();

                if (session != null) {
                    String mac = (String) session.get("mac");
                    if (mac != null) {
                        ArrayList playlist = activity.playlist;
                        String url = (String) CollectionsKt.getOrNull(playlist, activity.currentIndex);
                        if (url != null) {
                            FormBody.Builder form = new FormBody.Builder();
                            form.add("mac", mac);
                            form.add("content_type", "series");
                            form.add("content_title", activity.seriesName);
                            form.add("content_logo", activity.seriesCover);
                            form.add("content_url", url);

                            Player player = activity.player;

                            // Position and duration are sent as decimal strings of milliseconds,
                            // and "0" is used when there is no player.
                            String value;
                            if (player != null) {
                                long position = player.getCurrentPosition();
                                value = Long.valueOf(position).toString();
                            } else {
                                value = null;
                            }
                            if (value == null) {
                                value = "0";
                            }
                            form.add("position_ms", value);
                            player = activity.player;
                            if (player != null) {
                                long duration = player.getDuration();
                                value = Long.valueOf(duration).toString();
                            } else {
                                value = null;
                            }
                            if (value == null) {
                                value = "0";
                            }
                            form.add("duration_ms", value);

                            player = activity.player;
                            boolean playing = player != null && player.isPlaying();
                            value = playing ? "1" : "0";
                            form.add("is_playing", value);
                            form.add("app_screen", "SeriesPlayerActivity");
                            form.add("app_version", "1.0");

                            FormBody body = form.build();

                            // The form body and activity go to BackgroundTask2 with mode 6.
                            // ThreadsKt.thread starts it at once (start true, isDaemon false), so
                            // the report runs off the handler's thread.
                            ThreadsKt.thread(true, false, null, null, -1, (Function0) new BackgroundTask2(body, 6, activity));
                        }
                    }
                }

                // The task is reposted even when the report was skipped, so reporting picks up
                // once a session and mac exist.
                activity.startHandler.postDelayed(this, 10000L);
                break;
            }

            default: {
                // Updates the progress UI and stores the resume position
                SeriesPlayerActivity activity = this.activity;

                Player p = activity.player;
                if (p != null) {
                    long duration = p.getDuration();
                    long current = p.getCurrentPosition();

                    // Media3 returns a negative value (C.TIME_UNSET) while the duration is
                    // unknown. Only a positive duration updates progress and saves anything.
                    if (duration > 0L) {
                        if (!activity.isPaused) {
                            // For a current position of 45000 and a duration of 180000, progress
                            // is 45000*100/180000 = 25. coerceIn keeps the value in 0..100 if the
                            // position runs past the duration. The bar is left alone while
                            // isPaused is set.
                            activity.seekBar.setProgress(
                                RangesKt.coerceIn((int) (current * 100L / duration), 0, 100)
                            );
                        }

                        activity.txtCurrentTime.setText(
                            SeriesPlayerActivity.formatTime(activity, current)
                        );

                        activity.txtTotalTime.setText(
                            SeriesPlayerActivity.formatTime(activity, duration)
                        );

                        ArrayList playlist = activity.playlist;
                        // get throws if currentIndex is outside the playlist, unlike getOrNull in
                        // mode 0.
                        String episode = (String) playlist.get(activity.currentIndex);

                        long now = SystemClock.elapsedRealtime();

                        // Once series_done_ is set for this episode, no position or duration is
                        // stored for it.
                        if (!activity.prefs.getBoolean("series_done_" + episode, false)) {
                            if (duration > 0L) {
                                activity.prefs.edit()
                                    .putLong("series_dur_" + episode, duration)
                                    .apply();
                            }

                            // Integer division is used. For example, 175000 of 180000 ms gives 97,
                            // so the episode is marked finished instead of saving a position.
                            long percent = duration > 0L ? current * 100L / duration : 0L;

                            if (duration > 0L && percent >= 97L) {
                                activity.markEpisodeFinished();
                            } else {
                                // pendingSeekMs holds the last saved position and resumePosition
                                // the elapsedRealtime of that save. A negative pendingSeekMs makes
                                // delta Long.MAX_VALUE, which forces a save.
                                long last = activity.pendingSeekMs;
                                long delta = last < 0 ? Long.MAX_VALUE : Math.abs(current - last);

                                // Example: the last save was at 60000 ms, and the player is now at
                                // 60900 ms, 1 s of real time later. delta is 900, so neither
                                // threshold is met and nothing is written.
                                boolean shouldUpdate = delta >= 1500L || (now - activity.resumePosition) >= 2500L;

                                if (shouldUpdate) {
                                    activity.pendingSeekMs = current;
                                    activity.resumePosition = now;

                                    // apply commits the edit to memory at once and writes it to
                                    // disk in the background.
                                    activity.prefs.edit()
                                        .putLong("series_pos_" + episode, current)
                                        .putLong("series_dur_" + episode, RangesKt.coerceAtLeast(duration, 0L))
                                        .apply();

                                    activity.saveLastPlayed(episode);
                                    activity.reportProgress(current, duration, false);
                                }
                            }
                        }
                    } else {
                        activity.txtCurrentTime.setText(
                            SeriesPlayerActivity.formatTime(activity, current)
                        );
                        activity.txtTotalTime.setText("--:--");
                    }
                }

                // The task is always reposted, even when the player is null, so updates resume
                // once a player exists.
                activity.uiHandler.postDelayed(this, 900L);
                break;
            }
        }
    }
}
