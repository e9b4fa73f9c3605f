/*
 * Builds its whole layout in code: a full-screen PlayerView with the built-in controller off, and
 * a bottom bar with three buttons and a title, all driving one ExoPlayer. Button clicks, media
 * keys and the D-pad while the bar is hidden all go through togglePlay or seekBy, and both call
 * updateControls(true), so the bar reappears and its hide timer restarts. The main-thread handler
 * holds that single hide callback, and onDestroy clears it and releases the player.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.tasks.FocusChangeHandler;
import app.tasks.PlayerManager;

/**
 * Movie player. Extras: url, title, logo, cover, isFullScreen, use_prewarmed_player. With
 * use_prewarmed_player it takes over the player PlayerManager prepared for the same url;
 * otherwise it builds its own. The controls (rewind 10 s, play/pause, forward 10 s) show on any
 * key and hide after 5 s; left/right seek while they are hidden; Back leaves.
 */
public final class PlayerActivity extends Activity {
    public PlayerView playerView;
    public ExoPlayer player;
    public LinearLayout controls;
    public ImageButton btnPlayPause;
    public TextView txtTitle;
    /**
     * Trimmed intent extra, never null; also the key used to ask for the prewarmed player.
     */
    public String url = "";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides the bar and moves focus to the video view so focus never stays on a hidden button.
     */
    public final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            controls.setVisibility(View.GONE);
            playerView.requestFocus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // isFullScreen defaults to true, so only an explicit false leaves these window flags off.
        if (getIntent().getBooleanExtra("isFullScreen", true)) {
            getWindow().setFlags(1024, 1024);
        }
        String intentUrl = getIntent().getStringExtra("url");
        this.url = intentUrl == null ? "" : intentUrl.trim();
        String title = getIntent().getStringExtra("title");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        this.playerView = new PlayerView(this);
        // The built-in controller is off; the bar built below replaces it.
        this.playerView.setUseController(false);
        this.playerView.setKeepScreenOn(true);
        this.playerView.setFocusable(true);
        root.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.controls = new LinearLayout(this);
        this.controls.setOrientation(LinearLayout.HORIZONTAL);
        this.controls.setGravity(Gravity.CENTER_VERTICAL);
        this.controls.setBackgroundColor(Color.parseColor("#B3000000"));
        int pad = dp(12);
        this.controls.setPadding(pad, pad, pad, pad);
        ImageButton btnRewind = button(android.R.drawable.ic_media_rew);
        this.btnPlayPause = button(android.R.drawable.ic_media_pause);
        ImageButton btnForward = button(android.R.drawable.ic_media_ff);
        this.txtTitle = new TextView(this);
        this.txtTitle.setText(title == null || title.trim().isEmpty() ? "Filme" : title);
        this.txtTitle.setTextColor(Color.WHITE);
        this.txtTitle.setTextSize(18f);
        this.txtTitle.setPadding(dp(16), 0, 0, 0);
        this.controls.addView(btnRewind);
        this.controls.addView(this.btnPlayPause);
        this.controls.addView(btnForward);
        this.controls.addView(this.txtTitle);
        root.addView(this.controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        btnRewind.setOnClickListener(v -> seekBy(-10000L));
        btnForward.setOnClickListener(v -> seekBy(10000L));
        this.btnPlayPause.setOnClickListener(v -> togglePlay());

        ExoPlayer prewarmed = null;
        // A null result from detachPlayer falls back to building a fresh player below.
        if (getIntent().getBooleanExtra("use_prewarmed_player", false)) {
            prewarmed = PlayerManager.INSTANCE.detachPlayer(this.url);
        }
        if (prewarmed != null) {
            this.player = prewarmed;
        } else {
            this.player = new ExoPlayer.Builder(this).build();
            // An empty url leaves the new player with no media, so nothing plays.
            if (!this.url.isEmpty()) {
                this.player.setMediaItem(MediaItem.fromUri(Uri.parse(this.url)), true);
                this.player.prepare();
            }
        }
        // Playing-state changes only refresh the icon (false), so buffering or the end of the
        // video doesn't bring the bar up.
        this.player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updateControls(false);
            }
        });
        this.playerView.setPlayer(this.player);
        this.player.setPlayWhenReady(true);
        this.player.play();
        this.btnPlayPause.requestFocus();
        // Shows the bar at start; it hides 5 s later unless a key restarts the timer.
        updateControls(true);
    }

    private ImageButton button(int icon) {
        ImageButton b = new ImageButton(this);
        b.setImageResource(icon);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setFocusable(true);
        b.setOnFocusChangeListener(new FocusChangeHandler(4, this));
        return b;
    }

    /**
     * Example: at density 1.5, dp(12) gives 18 px.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Restarts the 5 s after which the controls hide. */
    public final void resetControlsTimer() {
        this.handler.removeCallbacks(this.hideControls);
        this.handler.postDelayed(this.hideControls, 5000L);
    }

    /** Refreshes the play/pause icon; show also brings the controls up. */
    public final void updateControls(boolean show) {
        if (show) {
            this.controls.setVisibility(View.VISIBLE);
            resetControlsTimer();
        }
        // The icon follows playWhenReady, not isPlaying, so while buffering after play it already
        // shows pause.
        boolean playing = this.player != null && this.player.getPlayWhenReady();
        this.btnPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public final void togglePlay() {
        if (this.player == null) return;
        if (this.player.getPlayWhenReady()) this.player.pause();
        else this.player.play();
        updateControls(true);
    }

    public final void seekBy(long deltaMs) {
        if (this.player == null) return;
        // Clamped at 0: at 4 s, rewinding 10 s lands on 0. The upper clamp applies only to a
        // known, positive duration: at 95 s of 100 s, +10 s lands on 100 s.
        long target = Math.max(0L, this.player.getCurrentPosition() + deltaMs);
        long duration = this.player.getDuration();
        if (duration > 0L) target = Math.min(target, duration);
        this.player.seekTo(target);
        updateControls(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            boolean hidden = this.controls.getVisibility() != View.VISIBLE;
            // Order of checks: media keys act whether or not the bar shows; the D-pad seeks only
            // while the bar is hidden, because while it shows, left and right move focus between
            // its buttons.
            if (code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePlay();
                return true;
            }
            if (code == KeyEvent.KEYCODE_MEDIA_REWIND || (hidden && code == KeyEvent.KEYCODE_DPAD_LEFT)) {
                seekBy(-10000L);
                return true;
            }
            if (code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || (hidden && code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                seekBy(10000L);
                return true;
            }
            // While the bar is hidden, the first other key only brings it up and is consumed, so
            // OK doesn't also press a button.
            if (hidden && code != KeyEvent.KEYCODE_BACK) {
                updateControls(true);
                this.btnPlayPause.requestFocus();
                return true;
            }
            // While the bar shows, each key except Back restarts the 5 s timer and then passes on;
            // Back and key-up events reach super untouched.
            if (!hidden && code != KeyEvent.KEYCODE_BACK) {
                resetControlsTimer();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player != null) this.player.pause();
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            // The view is detached before release so it never holds a released player.
            this.playerView.setPlayer(null);
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }
}
