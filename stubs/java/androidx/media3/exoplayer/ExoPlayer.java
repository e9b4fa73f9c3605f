// Stand-in for AndroidX Media3 (androidx.media3.exoplayer.ExoPlayer), not the library: the player interface and its
// Builder; build() gives a stand-in player that keeps real state and renders nothing.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public interface ExoPlayer extends Player {
    void setVideoScalingMode(int videoScalingMode);

    int getVideoScalingMode();

    void setWakeMode(int wakeMode);

    void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy);

    void setPauseAtEndOfMediaItems(boolean pauseAtEndOfMediaItems);

    boolean getPauseAtEndOfMediaItems();

    void setForegroundMode(boolean foregroundMode);

    /** Media3 takes the TrackSelector, LoadControl, MediaSource.Factory and RenderersFactory interfaces; the
     * stand-in takes the Default classes the app passes. */
    final class Builder {
        private final Context context;
        private DefaultTrackSelector trackSelector;
        private DefaultLoadControl loadControl;
        private DefaultMediaSourceFactory mediaSourceFactory;
        private DefaultRenderersFactory renderersFactory;
        private boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public Builder setRenderersFactory(DefaultRenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
            return this;
        }

        /**
         * Only the context and the track selector reach the player. The load control, media source
         * factory and renderers factory set above are ignored, where Media3 builds the player from
         * all of them.
         */
        public ExoPlayer build() {
            if (buildCalled) {
                throw new IllegalStateException("build() has already been called");
            }
            buildCalled = true;
            return new ExoPlayerImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    trackSelector != null ? trackSelector : new DefaultTrackSelector(context));
        }
    }
}
