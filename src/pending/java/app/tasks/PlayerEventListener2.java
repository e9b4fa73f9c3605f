package app.tasks;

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
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;

import com.vellenix.tv.KidsLivePlayerActivity;

import java.util.List;

import U0.d_2;

/**
 * Player listener for the kids live player. Only onPlayerError has logic of its own. Every other
 * callback, including the older onLoadingChanged, onPlayerStateChanged,
 * onPositionDiscontinuity(int) and onCues(List) forms, passes this and its arguments to
 * androidx.media3.common.d_2.
 */
public final class PlayerEventListener2 implements Player.Listener {
    public final KidsLivePlayerActivity activity;

    public PlayerEventListener2(KidsLivePlayerActivity kidsLivePlayerActivity) {
        this.activity = kidsLivePlayerActivity;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        androidx.media3.common.d_2.a(this, audioAttributes);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
        androidx.media3.common.d_2.b(this, audioSessionId);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        androidx.media3.common.d_2.c(this, commands);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(CueGroup cueGroup) {
        androidx.media3.common.d_2.d(this, cueGroup);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        androidx.media3.common.d_2.f(this, deviceInfo);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        androidx.media3.common.d_2.g(this, volume, muted);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onEvents(Player player, Player.Events events) {
        androidx.media3.common.d_2.h(this, player, events);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
        androidx.media3.common.d_2.i(this, isLoading);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        androidx.media3.common.d_2.j(this, isPlaying);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onLoadingChanged(boolean isLoading) {
        androidx.media3.common.d_2.k(this, isLoading);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        androidx.media3.common.d_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        androidx.media3.common.d_2.m(this, mediaItem, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.n(this, mediaMetadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMetadata(Metadata metadata) {
        androidx.media3.common.d_2.o(this, metadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        androidx.media3.common.d_2.p(this, playWhenReady, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        androidx.media3.common.d_2.q(this, playbackParameters);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        androidx.media3.common.d_2.r(this, playbackState);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        androidx.media3.common.d_2.s(this, reason);
    }

    /**
     * Allows at most three retries. The check comes before the increment, so retryCount values 0,
     * 1 and 2 each post KidsPlayerTask kind 1 after 1500 ms. At 3 the error is dropped. This
     * listener never lowers retryCount.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        d_2.e("error", playbackException);
        KidsLivePlayerActivity kidsLivePlayerActivity = this.activity;
        if (kidsLivePlayerActivity.retryCount < 3) {
            kidsLivePlayerActivity.retryCount++;
            kidsLivePlayerActivity.handler.postDelayed(new KidsPlayerTask(kidsLivePlayerActivity, 1), 1500L);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        androidx.media3.common.d_2.u(this, playbackException);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        androidx.media3.common.d_2.v(this, playWhenReady, playbackState);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.w(this, mediaMetadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(int reason) {
        androidx.media3.common.d_2.x(this, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        androidx.media3.common.d_2.y(this, oldPosition, newPosition, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
        androidx.media3.common.d_2.z(this);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
        androidx.media3.common.d_2.A(this, repeatMode);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        androidx.media3.common.d_2.B(this, seekBackIncrementMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        androidx.media3.common.d_2.C(this, seekForwardIncrementMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        androidx.media3.common.d_2.D(this, shuffleModeEnabled);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        androidx.media3.common.d_2.E(this, skipSilenceEnabled);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
        androidx.media3.common.d_2.F(this, width, height);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTimelineChanged(Timeline timeline, int reason) {
        androidx.media3.common.d_2.G(this, timeline, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        androidx.media3.common.d_2.H(this, trackSelectionParameters);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTracksChanged(Tracks tracks) {
        androidx.media3.common.d_2.I(this, tracks);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        androidx.media3.common.d_2.J(this, videoSize);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVolumeChanged(float volume) {
        androidx.media3.common.d_2.K(this, volume);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(List<Cue> list) {
        androidx.media3.common.d_2.e(this, list);
    }
}
