/*
 * Feeds Media3 player events into the static state of SharedPlayerManager, keeping its status,
 * stopped flag, timeouts and track choice in step with playback. Playing, ready and first-frame
 * events cancel pending timeouts, re-apply any saved track preference and clear the stopped flag,
 * while a pause request or the ended state sets it. Buffering and idle hand the current
 * playbackGeneration to SharedPlayerManager, and an error schedules PlayerTask code 2 on its
 * handler after a delay that grows when errors come in quick succession. The other callbacks
 * forward to the Player.Listener default.
 */
package app.tasks;

import android.os.SystemClock;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.ui.PlayerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Player.Listener that keeps the shared player state in Defaults up to date;
 * the remaining callbacks use the default listener behaviour.
 */
public final class PlayerEventListener3 implements Player.Listener {

    /**
     * One-line overrides like this one call Player.Listener's default method and add no behaviour
     * of their own.
     */
    @Override public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override public void onMediaMetadataChanged(MediaMetadata metadata) {
        Player.Listener.super.onMediaMetadataChanged(metadata);
    }

    @Override public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override public void onPlaybackParametersChanged(PlaybackParameters params) {
        Player.Listener.super.onPlaybackParametersChanged(params);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only the change into playing is handled; false does nothing here, and stopping is
        // signalled by onPlayWhenReadyChanged or STATE_ENDED.
        if (isPlaying) {
            SharedPlayerManager.cancelTimeouts();
            SharedPlayerManager.onPlaybackStarted();
            // A blank saved preference skips the re-apply, so nothing is forced when no preference
            // is stored.
            if (!StringsKt.isBlank(SharedPlayerManager.savedTrackPreference)) {
                SharedPlayerManager.applyTrackPreference(SharedPlayerManager.savedTrackPreference);
            }
            SharedPlayerManager.setStopped(false);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Any reason for turning playWhenReady off marks the player stopped; turning it on leaves
        // the flag for the playing, ready and first-frame handlers to clear.
        if (!playWhenReady) {
            SharedPlayerManager.setStopped(true);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            // Tracks from currentTracks are applied first and the saved preference afterwards, so
            // the preference is the last selection made.
            case Player.STATE_READY -> {
                SharedPlayerManager.cancelTimeouts();
                SharedPlayerManager.applyTracks(SharedPlayerManager.currentTracks());
                if (!StringsKt.isBlank(SharedPlayerManager.savedTrackPreference)) {
                    SharedPlayerManager.applyTrackPreference(SharedPlayerManager.savedTrackPreference);
                }
                // hideController failures are swallowed so setStopped(false) still runs.
                try {
                    PlayerView pv = SharedPlayerManager.playerView;
                    if (pv != null) pv.hideController();
                } catch (Exception _e) {
                    // ignore
                }
                SharedPlayerManager.setStopped(false);
            }
            case Player.STATE_BUFFERING -> {
                // Status is set before onBuffering, and the generation is read at the moment of
                // the callback.
                SharedPlayerManager.setStatus("buffering");
                SharedPlayerManager.onBuffering(SharedPlayerManager.playbackGeneration.get());
            }
            // Ended cancels timeouts and marks the player stopped but schedules no reconnect,
            // unlike onPlayerError.
            case Player.STATE_ENDED -> {
                SharedPlayerManager.cancelTimeouts();
                SharedPlayerManager.setStopped(true);
            }
            case Player.STATE_IDLE -> {
                // Idle only forwards the generation; status and the stopped flag are left to
                // SharedPlayerManager.onIdle.
                SharedPlayerManager.onIdle(SharedPlayerManager.playbackGeneration.get());
            }
            // States other than the four handled above are ignored.
            default -> {
            }
        }
    }

    @Override public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override public void onAudioSessionIdChanged(int sessionId) {
        Player.Listener.super.onAudioSessionIdChanged(sessionId);
    }

    @Override public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override public void onAudioAttributesChanged(AudioAttributes attributes) {
        Player.Listener.super.onAudioAttributesChanged(attributes);
    }

    @Override public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    /**
     * This deprecated combined callback is also forwarded unchanged, so state handling lives only
     * in onPlaybackStateChanged and onPlayWhenReadyChanged.
     */
    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override public void onPlayerError(PlaybackException error) {
        // A null error throws here, before any shared state changes.
        Intrinsics.checkNotNullParameter(error, "error");
        // Reconnect: wait longer when errors arrive less than 1.8 s apart.
        long now = SystemClock.elapsedRealtime();
        // An error within 1800 ms of the previous one waits 1200 ms before reconnecting, otherwise
        // 400 ms: errors at 10000 and 11000 ms are 1000 apart and get 1200, while a gap of 5000
        // gets 400.
        long delay = now - SharedPlayerManager.lastErrorTime < 1_800L ? 1_200L : 400L;
        // The timestamp is updated after the comparison, so each error is measured against the one
        // just before it.
        SharedPlayerManager.lastErrorTime = now;
        SharedPlayerManager.setStatus("reconnect");
        // The generation is read when the error arrives and travels with PlayerTask code 2, rather
        // than being read when the task runs.
        int generation = SharedPlayerManager.playbackGeneration.get();
        SharedPlayerManager.handler.postDelayed(new PlayerTask(generation, 2), delay);
    }

    @Override public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override public void onRenderedFirstFrame() {
        // The first rendered frame cancels pending timeouts, as the ready and playing handlers do.
        SharedPlayerManager.cancelTimeouts();
        // Hide the controller once the first frame is shown.
        try {
            PlayerView pv = SharedPlayerManager.playerView;
            if (pv != null) pv.hideController();
        } catch (Exception _e) {
            // ignore
        }
        // Re-apply the stored track preference after the first frame.
        if (!StringsKt.isBlank(SharedPlayerManager.savedTrackPreference)) {
            SharedPlayerManager.applyTrackPreference(SharedPlayerManager.savedTrackPreference);
        }
        // The stopped flag is cleared last, after the controller is hidden and the preference
        // re-applied.
        SharedPlayerManager.setStopped(false);
    }
}
