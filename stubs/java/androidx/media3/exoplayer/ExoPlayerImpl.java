// Stand-in for AndroidX Media3's player (androidx.media3.exoplayer.ExoPlayerImpl), not the library: a plain stand-in
// for the device. It renders and reads no media, but keeps real state (item, position moving with the clock while
// playing, duration, playWhenReady, IDLE -> BUFFERING -> READY on prepare, ENDED at the end, volume, repeat mode)
// and tells its listeners on the main looper.
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {
    private interface Event {
        void sendTo(Player.Listener listener);
    }

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    /**
     * Callbacks always run on the main looper here. Media3 uses the looper of the thread that
     * built the player, and falls back to the main looper only when that thread has none.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.Listener> listeners = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Event> pendingEvents = new ArrayDeque<>();
    private final Runnable endOfMedia = this::onEndOfMedia;
    private boolean flushing;
    private boolean flushScheduled;

    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackException playerError;
    /** The position when the clock last started or stopped counting. */
    private long positionMs;
    private long positionClockMs;
    private long durationMs = C.TIME_UNSET;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_DEFAULT;
    private boolean pauseAtEndOfMediaItems;
    private boolean released;
    /** Moves on at each prepare, stop, new item and release, so a late load result is dropped. */
    private int loadGeneration;

    ExoPlayerImpl(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        setMediaItem(mediaItem, true);
    }

    @Override
    public synchronized void setMediaItem(MediaItem mediaItem, boolean resetPosition) {
        if (released) {
            return;
        }
        this.mediaItem = mediaItem;
        if (resetPosition) {
            positionMs = 0;
        }
        durationMs = C.TIME_UNSET;
        send(listener -> listener.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        if (playbackState != STATE_IDLE) {
            update(STATE_BUFFERING, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            startLoad();
        }
    }

    @Override
    public synchronized void clearMediaItems() {
        if (released || mediaItem == null) {
            return;
        }
        mediaItem = null;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        loadGeneration++;
        send(listener -> listener.onMediaItemTransition(null, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        if (playbackState != STATE_IDLE) {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Override
    public synchronized MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    @Override
    public synchronized void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        if (playerError != null) {
            playerError = null;
            send(listener -> listener.onPlayerErrorChanged(null));
        }
        if (mediaItem == null) {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            return;
        }
        update(STATE_BUFFERING, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        startLoad();
    }

    /** The stand-in's "load": a local file must exist, and its duration is read; streams are ready at once. */
    private void startLoad() {
        int generation = ++loadGeneration;
        Uri uri = mediaItem.localConfiguration != null ? mediaItem.localConfiguration.uri : null;
        String scheme = uri != null ? uri.getScheme() : null;
        // Any other scheme, such as http, becomes ready on a later main-looper turn with an
        // unknown duration and no network access. So buffering and network errors never occur,
        // unlike Media3.
        if (uri == null || !(scheme == null || "file".equals(scheme) || "content".equals(scheme))) {
            mainHandler.post(() -> onLoaded(generation, C.TIME_UNSET, null));
            return;
        }
        Thread probe = new Thread(() -> {
            // A content URI is never checked for existence. A file that is not media only leaves
            // the duration unknown. Both reach READY, where Media3 would report a source error.
            if (!"content".equals(scheme) && (uri.getPath() == null || !new File(uri.getPath()).isFile())) {
                PlaybackException error = new PlaybackException("Source error: " + uri, null,
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND);
                mainHandler.post(() -> onLoaded(generation, C.TIME_UNSET, error));
                return;
            }
            long duration = C.TIME_UNSET;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    duration = Long.parseLong(value);
                }
            } catch (RuntimeException ignored) {
                // The duration stays unknown, as for a live stream.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing more to free.
                }
            }
            long known = duration;
            mainHandler.post(() -> onLoaded(generation, known, null));
        }, "player-stand-in");
        probe.setDaemon(true);
        probe.start();
    }

    private synchronized void onLoaded(int generation, long duration, PlaybackException error) {
        if (released || generation != loadGeneration || playbackState != STATE_BUFFERING) {
            return;
        }
        if (error != null) {
            playerError = error;
            send(listener -> listener.onPlayerErrorChanged(error));
            send(listener -> listener.onPlayerError(error));
            update(STATE_IDLE, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            return;
        }
        durationMs = duration;
        if (durationMs != C.TIME_UNSET && positionMs >= durationMs) {
            positionMs = durationMs;
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            return;
        }
        update(STATE_READY, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        if (playWhenReady) {
            // Sent with no video surface and no decoding; Media3 sends it only once a video frame
            // has been rendered to a surface.
            send(Player.Listener::onRenderedFirstFrame);
        }
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (!released) {
            update(playbackState, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void stop() {
        if (released) {
            return;
        }
        loadGeneration++;
        update(STATE_IDLE, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    @Override
    public synchronized void release() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        loadGeneration++;
        released = true;
        playbackState = STATE_IDLE;
        mainHandler.removeCallbacks(endOfMedia);
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    @Override
    public synchronized int getPlaybackState() {
        return playbackState;
    }

    @Override
    public synchronized PlaybackException getPlayerError() {
        return playerError;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        // Unlike Media3's seekTo, no onPositionDiscontinuity with a seek reason is sent.
        positionClockMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_IDLE) {
            return;
        }
        if (durationMs != C.TIME_UNSET && target >= durationMs) {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        } else if (mediaItem != null) {
            update(STATE_BUFFERING, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
            long duration = durationMs;
            int generation = ++loadGeneration;
            mainHandler.post(() -> onLoaded(generation, duration, null));
        }
    }

    @Override
    public void seekBack() {
        seekTo(getCurrentPosition() - C.DEFAULT_SEEK_BACK_INCREMENT_MS);
    }

    @Override
    public void seekForward() {
        seekTo(getCurrentPosition() + C.DEFAULT_SEEK_FORWARD_INCREMENT_MS);
    }

    @Override
    public synchronized long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - positionClockMs;
        }
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            send(listener -> listener.onRepeatModeChanged(repeatMode));
        }
    }

    @Override
    public synchronized int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public synchronized void setVolume(float volume) {
        float clamped = Math.max(0f, Math.min(1f, volume));
        if (this.volume != clamped) {
            this.volume = clamped;
            send(listener -> listener.onVolumeChanged(clamped));
        }
    }

    @Override
    public synchronized float getVolume() {
        return volume;
    }

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelector.getParameters();
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        trackSelector.setParameters(parameters);
        TrackSelectionParameters applied = trackSelector.getParameters();
        // Sent even when the new parameters equal the ones already held; Media3 returns without a
        // callback in that case.
        send(listener -> listener.onTrackSelectionParametersChanged(applied));
    }

    @Override
    public synchronized void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    @Override
    public synchronized int getVideoScalingMode() {
        return videoScalingMode;
    }

    @Override
    public void setWakeMode(int wakeMode) {
        // Nothing to keep awake: the stand-in plays nothing.
    }

    @Override
    public void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy) {
        // No audio output to pause.
    }

    @Override
    public synchronized void setPauseAtEndOfMediaItems(boolean pauseAtEndOfMediaItems) {
        this.pauseAtEndOfMediaItems = pauseAtEndOfMediaItems;
    }

    @Override
    public synchronized boolean getPauseAtEndOfMediaItems() {
        return pauseAtEndOfMediaItems;
    }

    @Override
    public void setForegroundMode(boolean foregroundMode) {
        // No decoders to keep.
    }

    /** Sets state and playWhenReady, holds the position across the change, and tells the listeners in Media3's order. */
    private void update(int newState, boolean newPlayWhenReady, int reason) {
        int oldState = playbackState;
        boolean oldPlayWhenReady = playWhenReady;
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        playbackState = newState;
        playWhenReady = newPlayWhenReady;
        boolean nowPlaying = isPlaying();
        if (oldState != newState || oldPlayWhenReady != newPlayWhenReady) {
            send(listener -> listener.onPlayerStateChanged(newPlayWhenReady, newState));
        }
        if (oldState != newState) {
            send(listener -> listener.onPlaybackStateChanged(newState));
        }
        if (oldPlayWhenReady != newPlayWhenReady) {
            send(listener -> listener.onPlayWhenReadyChanged(newPlayWhenReady, reason));
        }
        if (wasPlaying != nowPlaying) {
            send(listener -> listener.onIsPlayingChanged(nowPlaying));
        }
        mainHandler.removeCallbacks(endOfMedia);
        if (nowPlaying && durationMs != C.TIME_UNSET) {
            mainHandler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
    }

    private synchronized void onEndOfMedia() {
        if (!isPlaying() || durationMs == C.TIME_UNSET || getCurrentPosition() < durationMs) {
            return;
        }
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            positionClockMs = SystemClock.elapsedRealtime();
            MediaItem item = mediaItem;
            // Media3 also sends onPositionDiscontinuity with an auto-transition reason on a
            // repeat; nothing like it is sent here.
            send(listener -> listener.onMediaItemTransition(item, 0 /* MEDIA_ITEM_TRANSITION_REASON_REPEAT */));
            mainHandler.postDelayed(endOfMedia, durationMs);
        } else if (pauseAtEndOfMediaItems) {
            update(STATE_READY, false, PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM);
        } else {
            update(STATE_ENDED, playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    /** Queues an event for the listeners; the queue is emptied on the main looper, in order, outside the player's lock. */
    private void send(Event event) {
        // Delivery always waits for a later main-looper turn, so callbacks run after the calling
        // method has returned. Media3 delivers them before a call made on its own looper returns,
        // and ends each batch with onEvents, which is never called here.
        boolean schedule;
        synchronized (pendingEvents) {
            pendingEvents.add(event);
            schedule = !flushScheduled;
            flushScheduled = true;
        }
        if (schedule) {
            mainHandler.post(this::flush);
        }
    }

    private void flush() {
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            while (true) {
                Event event;
                synchronized (pendingEvents) {
                    event = pendingEvents.poll();
                    if (event == null) {
                        flushScheduled = false;
                    }
                }
                if (event == null) {
                    break;
                }
                for (Player.Listener listener : listeners) {
                    event.sendTo(listener);
                }
            }
        } finally {
            flushing = false;
            synchronized (pendingEvents) {
                if (pendingEvents.isEmpty()) {
                    flushScheduled = false;
                } else {
                    mainHandler.post(this::flush);
                }
            }
        }
    }
}
