/*
 * Links a media3 player to the recording player screen and reacts to two events only. When
 * playback reaches the ready state it calls the activity's onPlayerReady, and on a playback error
 * it shows a fixed message and asks the activity to close the player. Every other callback only
 * forwards to the interface's default method, which is empty in media3, so those events change
 * nothing. The activity is held in a final field for as long as the player keeps this listener
 * registered.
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
import androidx.media3.common.text.CueGroup;

import com.vellenix.tv.RecordingPlayerActivity;

import java.util.List;

public final class RecordingPlayerListener implements Player.Listener {
    /**
     * Receives both reactions of this listener; set once in the constructor.
     */
    public final RecordingPlayerActivity activity;

    public RecordingPlayerListener(RecordingPlayerActivity recordingPlayerActivity) {
        this.activity = recordingPlayerActivity;
    }

    /**
     * Forwarding to the Player.Listener default leaves audio attribute changes without effect, and
     * the same holds for every callback that only calls super.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    /**
     * The List overload is the older form of onCues. Like the CueGroup form above it forwards to
     * an empty default, so no subtitles are handled here.
     */
    @Override
    public final void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * onEvents arrives after the individual callbacks for the same batch of changes. It adds
     * nothing here, so the ready and error handling depend only on the dedicated callbacks.
     */
    @Override
    public final void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Play and pause changes are not passed to the activity; only the ready state below is.
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        // Older form of onIsLoadingChanged, also forwarded to an empty default.
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 3 == Player.STATE_READY
        if (playbackState == 3) {
            // Buffering, idle and ended states are ignored. The player can return to ready after a
            // buffering stall, so onPlayerReady may run more than once for the same recording.
            this.activity.onPlayerReady();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // Every error gives the same message whatever its error code, and the message is shown
        // before the player is closed.
        this.activity.showMessage("Erro ao reproduzir");
        this.activity.closePlayer();
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        // This callback also fires when an error is cleared to null. Only onPlayerError above
        // reacts, and it fires only for a new error.
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Older combined form of play-when-ready and playback state, ignored here; state handling
        // lives in onPlaybackStateChanged.
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // The three-argument overload is the current form of position discontinuity, and the
        // single-argument one above is the older form; neither reacts here.
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        // First-frame rendering is not used as a ready signal; ready comes only from the playback
        // state.
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        // Timeline changes, such as duration becoming known, are not passed to the activity.
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Video size changes are not used to resize any view from this listener.
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // Volume changes reach only the empty default, so the activity is not told about them.
        Player.Listener.super.onVolumeChanged(volume);
    }
}
