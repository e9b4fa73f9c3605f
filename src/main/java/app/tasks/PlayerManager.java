package app.tasks;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds a single shared ExoPlayer prepared ahead of time for one URL,
 * so that it can be handed over to the screen that plays it.
 *
 * The caller of detachPlayer(url) becomes responsible for releasing the player.
 */
public final class PlayerManager {
    public static final PlayerManager INSTANCE = new PlayerManager();

    /**
     * These fields are static and volatile so reads outside the lock see the latest values.
     */
    public static volatile ExoPlayer player = null;
    public static volatile String    currentUrl = "";
    public static volatile boolean   active = false;

    /**
     * Prepares the shared ExoPlayer for the given url.
     * Does nothing if that url is already active or already has a prepared player.
     */
    public final void play(Context context, String url, long startPositionMs) {
        if (StringsKt.isBlank(url)) return;
        synchronized (this) {
            // A repeat call for the current url returns without restarting, so its startPositionMs
            // is ignored.
            if (active && currentUrl.equals(url)) {
                // Same URL is already being prepared or playing
                return;
            }
            if (player != null && currentUrl.equals(url)) {
                return; // already prepared for this exact URL, nothing to do
            }
            // Different URL or no player — full release + re-prepare
            release();
            active = true;
            currentUrl = url;
            Context applicationContext = context.getApplicationContext();
            // Playback starts after 250 ms buffered, or 500 ms after a rebuffer. The buffer is
            // kept between 700 and 12000 ms.
            DefaultLoadControl loadControlBuild = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(700, 12000, 250, 500)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
            Intrinsics.checkNotNullExpressionValue(loadControlBuild, "build(...)");
            DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(applicationContext);
            // Track type 3 is C.TRACK_TYPE_TEXT, so text tracks are never selected.
            defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters()
                .setMaxVideoBitrate(Integer.MAX_VALUE)
                .setForceHighestSupportedBitrate(true)
                .setAllowVideoMixedMimeTypeAdaptiveness(true)
                .setTrackTypeDisabled(3, true));
            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(12000)
                .setReadTimeoutMs(16000)
                .setDefaultRequestProperties(MapsKt.mapOf(new Pair("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"), new Pair("Accept", "*/*"), new Pair("Accept-Language", "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7"), new Pair("Connection", "keep-alive"), new Pair("Origin", "https://www.google.com"), new Pair("Referer", "https://www.google.com/"), new Pair("Cache-Control", "no-cache"), new Pair("Pragma", "no-cache")));
            Intrinsics.checkNotNullExpressionValue(factory, "setDefaultRequestProperties(...)");
            DefaultDataSource.Factory factory2 = new DefaultDataSource.Factory(applicationContext, factory);
            DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(factory2);
            ExoPlayer exoPlayerBuild = new ExoPlayer.Builder(applicationContext)
                .setTrackSelector(defaultTrackSelector)
                .setLoadControl(loadControlBuild)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .build();
            Intrinsics.checkNotNullExpressionValue(exoPlayerBuild, "build(...)");
            exoPlayerBuild.addListener(new PlayerEventListener(exoPlayerBuild));
            MediaItem mediaItemBuild = new MediaItem.Builder().setUri(Uri.parse(url)).build();
            Intrinsics.checkNotNullExpressionValue(mediaItemBuild, "build(...)");
            try {
                // Passing true resets the position, so seekTo applies a start offset only when it
                // is greater than 0.
                exoPlayerBuild.setMediaItem(mediaItemBuild, true);
                if (startPositionMs > 0) exoPlayerBuild.seekTo(startPositionMs);
                // The prepared player must not start on its own. Whoever detaches it decides when
                // to play.
                exoPlayerBuild.setPlayWhenReady(false);
                exoPlayerBuild.prepare();
                // The player is published only after prepare() succeeds. On failure, both the
                // local player and the shared state are reset, so a half-built player is never
                // handed out.
                player = exoPlayerBuild; // only store after prepare()
            } catch (Exception unused) {
                try { exoPlayerBuild.release(); } catch (Exception ignored) { }
                release();
            }
        }
    }

    /**
     * Detaches the shared player for use by an activity.
     * Returns null if no player is active or URL doesn't match.
     * Caller is responsible for releasing the returned player.
     */
    public final ExoPlayer detachPlayer(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        synchronized (this) {
            // The url must match currentUrl. Clearing the fields hands ownership to the caller, so
            // a later release() cannot release the detached player.
            if (player != null && Intrinsics.areEqual(currentUrl, url)) {
                ExoPlayer p = player;
                player = null;
                active = false;
                currentUrl = "";
                return p;
            }
            return null;
        }
    }

    /**
     * Exceptions from ExoPlayer.release are swallowed, so the fields are always reset to their
     * idle values afterwards.
     */
    public static void release() {
        try { if (player != null) player.release(); } catch (Exception ignored) { }
        player = null;
        currentUrl = "";
        active = false;
    }
}
