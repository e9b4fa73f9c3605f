/*
 * Plays one stream full screen with no on-screen controls. onCreate reads and trims the url extra,
 * builds a black FrameLayout holding a PlayerView, creates an ExoPlayer with PlayerEventListener2
 * attached, binds it to the view and calls startPlayback. startPlayback is also the method a retry
 * calls, so it must be safe to call repeatedly, and it does nothing without a player or a url.
 * onDestroy drops pending handler callbacks before releasing the player, and then nulls it so
 * later lifecycle calls do nothing.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.tasks.PlayerEventListener2;

/**
 * Full-screen live player of the kids section. Extras: url, title. A playback error is retried
 * by PlayerEventListener2 (at most three times, 1.5 s apart, through KidsPlayerTask).
 */
public final class KidsLivePlayerActivity extends Activity {
    public PlayerView playerView;
    public ExoPlayer player;
    public String url = "";
    public int retryCount = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(1024, 1024);
        String intentUrl = getIntent().getStringExtra("url");
        // A missing extra becomes "", which startPlayback treats as nothing to play; trimming
        // keeps stray whitespace out of the parsed Uri.
        this.url = intentUrl == null ? "" : intentUrl.trim();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        this.playerView = new PlayerView(this);
        this.playerView.setUseController(false);
        this.playerView.setKeepScreenOn(true);
        root.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        this.player = new ExoPlayer.Builder(this).build();
        // The listener is attached before the first prepare, so an error on the very first load
        // already reaches the retry path.
        this.player.addListener(new PlayerEventListener2(this));
        this.playerView.setPlayer(this.player);
        startPlayback();
    }

    /** (Re)starts the stream from the live edge. */
    public final void startPlayback() {
        if (this.player == null || this.url.isEmpty()) return;
        try {
            // The true argument resets the position, so every retry starts from the item's default
            // position rather than where the failed attempt stopped.
            this.player.setMediaItem(MediaItem.fromUri(Uri.parse(this.url)), true);
            this.player.prepare();
            this.player.setPlayWhenReady(true);
            this.player.play();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player != null) this.player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.player != null) this.player.play();
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            // The view is detached before release so it never keeps a released player.
            this.playerView.setPlayer(null);
            this.player.release();
            // With the field null, the guards in startPlayback, onPause and onResume turn any
            // later call into a no-op.
            this.player = null;
        }
        super.onDestroy();
    }
}
