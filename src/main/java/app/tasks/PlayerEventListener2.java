/*
 * Error recovery for the kids live player. On each playback error, while the activity's retryCount
 * is below 3, the count is raised and a KidsPlayerTask built with 1 is posted to the activity's
 * handler 1.5 seconds later. The counter lives on the activity, not on the listener, so every
 * listener built for that activity shares it, and nothing here lowers it again.
 */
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
import kotlin.jvm.internal.Intrinsics;

/**
 * Player listener for the kids live player. Only onPlayerError has logic of its own. Every other
 * callback, including the older onLoadingChanged, onPlayerStateChanged,
 * onPositionDiscontinuity(int) and onCues(List) forms, hands on to Player.Listener's default.
 */
public final class PlayerEventListener2 implements Player.Listener {
    /**
     * Activity whose retryCount and handler onPlayerError reads and writes; the listener keeps a
     * strong reference to it.
     */
    public final KidsLivePlayerActivity activity;

    public PlayerEventListener2(KidsLivePlayerActivity kidsLivePlayerActivity) {
        this.activity = kidsLivePlayerActivity;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * Left to the default, so bundled event notifications add no behaviour beyond the single
     * callbacks.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * Left to the default, so reaching any playback state, ready included, does not reset
     * retryCount.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
        // A null error fails here, before any retry counting happens.
        Intrinsics.checkNotNullParameter(playbackException, "error");
        KidsLivePlayerActivity kidsLivePlayerActivity = this.activity;
        // Allows at most three retries. With retryCount at 0, 1 and 2 a retry is scheduled and the
        // count ends at 3; the fourth error does nothing, so playback stays failed unless
        // something lowers retryCount.
        if (kidsLivePlayerActivity.retryCount < 3) {
            // Raised before posting, so errors that arrive during the 1500 ms wait still count
            // toward the limit, and no more than three tasks can be queued.
            kidsLivePlayerActivity.retryCount++;
            // Posted with a delay instead of being run at once, so the retry happens on the
            // handler's thread 1.5 s later rather than inside the player's error callback.
            kidsLivePlayerActivity.handler.postDelayed(new KidsPlayerTask(kidsLivePlayerActivity, 1), 1500L);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(List<Cue> list) {
        Player.Listener.super.onCues(list);
    }
}
