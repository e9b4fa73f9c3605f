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
import androidx.media3.common.d_2;
import androidx.media3.common.text.CueGroup;
import androidx.media3.ui.PlayerView;

import java.util.List;

import runtime.Checks;
import text.BlankChecks;

/**
 * Player.Listener that keeps the shared player state in Defaults up to date;
 * the remaining callbacks use the default listener behaviour.
 */
public final class PlayerEventListener3 implements Player.Listener {

    @Override public void onEvents(Player player, Player.Events events) {
        d_2.h(this, player, events);
    }

    @Override public void onPlayerErrorChanged(PlaybackException error) {
        d_2.u(this, error);
    }

    @Override public void onMediaMetadataChanged(MediaMetadata metadata) {
        d_2.n(this, metadata);
    }

    @Override public void onVolumeChanged(float f) {
        d_2.K(this, f);
    }

    @Override public void onTimelineChanged(Timeline timeline, int reason) {
        d_2.G(this, timeline, reason);
    }

    @Override public void onPlaybackParametersChanged(PlaybackParameters params) {
        d_2.q(this, params);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only the switch to playing is handled; stopping is recorded from onPlayWhenReadyChanged
        // and the ended state. Timeouts are cancelled before the start hook, and a blank saved
        // preference is not applied.
        if (isPlaying) {
            Defaults.cancelTimeouts();
            Defaults.onPlaybackStarted();
            if (!BlankChecks.isBlank(Defaults.savedTrackPreference)) {
                Defaults.applyTrackPreference(Defaults.savedTrackPreference);
            }
            Defaults.setStopped(false);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Turning playWhenReady on does not clear the stopped flag; playing, the ready state or a
        // first frame does that.
        if (!playWhenReady) {
            Defaults.setStopped(true);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_READY -> {
                Defaults.cancelTimeouts();
                // Current tracks are applied before the saved preference, so the preference has
                // the last word when both apply.
                Defaults.applyTracks(Defaults.currentTracks());
                if (!BlankChecks.isBlank(
                        Defaults.savedTrackPreference)) {
                    Defaults.applyTrackPreference(Defaults.savedTrackPreference);
                }
                try {
                    PlayerView pv = Defaults.playerView;
                    // A missing player view is skipped. Errors from hiding the controller are
                    // swallowed so the ready handling still finishes.
                    if (pv != null) pv.hideController();
                } catch (Exception _e) {
                    // ignore
                }
                Defaults.setStopped(false);
            }
            case Player.STATE_BUFFERING -> {
                Defaults.setStatus("buffering");
                // The generation is read when the event arrives and passed along with it.
                Defaults.onBuffering(Defaults.playbackGeneration.get());
            }
            case Player.STATE_ENDED -> {
                Defaults.cancelTimeouts();
                Defaults.setStopped(true);
            }
            case Player.STATE_IDLE -> {
                Defaults.onIdle(Defaults.playbackGeneration.get());
            }
            // Arrow cases do not fall through; any other state is ignored.
            default -> {
            }
        }
    }

    @Override public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        d_2.y(this, oldPosition, newPosition, reason);
    }

    @Override public void onPositionDiscontinuity(int reason) {
        d_2.x(this, reason);
    }

    @Override public void onRepeatModeChanged(int repeatMode) {
        d_2.A(this, repeatMode);
    }

    @Override public void onAudioSessionIdChanged(int sessionId) {
        d_2.b(this, sessionId);
    }

    @Override public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        d_2.E(this, skipSilenceEnabled);
    }

    @Override public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        d_2.f(this, deviceInfo);
    }

    @Override public void onCues(List list) {
        d_2.e(this, list);
    }

    @Override public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        d_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override public void onDeviceVolumeChanged(int volume, boolean muted) {
        d_2.g(this, volume, muted);
    }

    @Override public void onCues(CueGroup cueGroup) {
        d_2.d(this, cueGroup);
    }

    @Override public void onTracksChanged(Tracks tracks) {
        d_2.I(this, tracks);
    }

    @Override public void onVideoSizeChanged(VideoSize videoSize) {
        d_2.J(this, videoSize);
    }

    @Override public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        d_2.w(this, mediaMetadata);
    }

    @Override public void onAudioAttributesChanged(AudioAttributes attributes) {
        d_2.a(this, attributes);
    }

    @Override public void onLoadingChanged(boolean isLoading) {
        d_2.k(this, isLoading);
    }

    @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        d_2.D(this, shuffleModeEnabled);
    }

    @Override public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        d_2.C(this, seekForwardIncrementMs);
    }

    @Override public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        d_2.B(this, seekBackIncrementMs);
    }

    @Override public void onMetadata(Metadata metadata) {
        d_2.o(this, metadata);
    }

    @Override public void onSurfaceSizeChanged(int width, int height) {
        d_2.F(this, width, height);
    }

    @Override public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        d_2.c(this, availableCommands);
    }

    @Override public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        d_2.H(this, parameters);
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        d_2.v(this, playWhenReady, playbackState);
    }

    @Override public void onPlaybackSuppressionReasonChanged(int reason) {
        d_2.s(this, reason);
    }

    @Override public void onPlayerError(PlaybackException error) {
        // A null error is rejected before any reconnect is scheduled.
        Checks.checkParameter("error", error);
        // Reconnect: wait longer when errors arrive less than 1.8 s apart.
        long now = SystemClock.elapsedRealtime();
        // Errors at 10.0 s and 11.0 s are 1000 ms apart, so the retry waits 1200 ms; a 5 s gap
        // gives 400 ms. lastErrorTime is updated on every error, so a steady burst keeps the
        // longer delay.
        long delay = now - Defaults.lastErrorTime < 1_800L ? 1_200L : 400L;
        Defaults.lastErrorTime = now;
        Defaults.setStatus("reconnect");
        int generation = Defaults.playbackGeneration.get();
        // The task carries the generation read now, not when it runs, so a playback that has since
        // moved the counter on sees a different value.
        Defaults.handler.postDelayed(new PlayerTask(generation, 2), delay);
    }

    @Override public void onIsLoadingChanged(boolean isLoading) {
        d_2.i(this, isLoading);
    }

    @Override public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        d_2.m(this, mediaItem, reason);
    }

    @Override public void onRenderedFirstFrame() {
        // Same sequence as the ready state except that current tracks are not applied: cancel
        // timeouts, hide the controller, re-apply a non-blank preference, clear stopped.
        Defaults.cancelTimeouts();
        // Hide the controller once the first frame is shown.
        try {
            PlayerView pv = Defaults.playerView;
            if (pv != null) pv.hideController();
        } catch (Exception _e) {
            // ignore
        }
        // Re-apply the stored track preference after the first frame.
        if (!BlankChecks.isBlank(
                Defaults.savedTrackPreference)) {
            Defaults.applyTrackPreference(Defaults.savedTrackPreference);
        }
        Defaults.setStopped(false);
    }
}
