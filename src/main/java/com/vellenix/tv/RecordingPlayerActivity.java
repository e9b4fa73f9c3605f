/*
 * Builds a full-screen PlayerView with a title strip in code, picks the source from the intent
 * extras and hands the MediaItem to UiTask 25. Key handling only starts once a player exists:
 * rename and delete each open a dialog, and a confirmed delete runs BackgroundAction on a new
 * thread. onPause pauses playback, and onDestroy detaches the view and releases the player.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;

import app.tasks.BackgroundAction;
import app.tasks.DialogClickListener2;
import app.tasks.RecordingPlayerListener;
import app.tasks.UiTask;

/**
 * Plays one recording: extra "uri" (a Drive document) or "path" (a local file), "title".
 * MENU renames a local recording (DialogClickListener2 mode 1, BackgroundAction kind 2); DEL or the
 * red key deletes it (BackgroundAction kind 1). OK pauses and resumes; Back leaves.
 */
public final class RecordingPlayerActivity extends Activity {
    public ExoPlayer player;
    public PlayerView playerView;
    public TextView titleView;
    /**
     * Once onCreate passes the source check, exactly one of recordingFile and recordingUri is set;
     * a uri wins over a path when both extras are given.
     */
    public File recordingFile;
    public Uri recordingUri;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        this.playerView = new PlayerView(this);
        this.playerView.setKeepScreenOn(true);
        root.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.titleView = new TextView(this);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setBackgroundColor(Color.parseColor("#99000000"));
        this.titleView.setPadding(dp(16), dp(8), dp(16), dp(8));
        root.addView(this.titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);

        String uri = getIntent().getStringExtra("uri");
        String path = getIntent().getStringExtra("path");
        MediaItem item;
        if (uri != null && !uri.isEmpty()) {
            this.recordingUri = Uri.parse(uri);
            item = MediaItem.fromUri(this.recordingUri);
        } else if (path != null && !path.isEmpty()) {
            this.recordingFile = new File(path);
            item = MediaItem.fromUri(Uri.fromFile(this.recordingFile));
        } else {
            // With neither extra the activity finishes before any player is built, which is why
            // key handling and onDestroy check player for null.
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        // Title fallback: the title extra, else the file name, else empty for a uri source.
        setTitleText(title != null ? title : (this.recordingFile != null ? this.recordingFile.getName() : ""));
        this.player = new ExoPlayer.Builder(this).build();
        this.player.addListener(new RecordingPlayerListener(this));
        this.playerView.setPlayer(this.player);
        // The task is run directly on the main thread, not posted.
        new UiTask(this, 25, item).run();
    }

    public final void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public final void onPlayerReady() {
        this.playerView.requestFocus();
    }

    /** A short message near the bottom (UiTask code 24). */
    public final void showMessage(String message) {
        // Runs the task directly on the caller's thread rather than posting it.
        new UiTask(this, 24, message).run();
    }

    /** Stops playback after an error; the screen stays so the message can be read. */
    public final void closePlayer() {
        // Errors are swallowed; for example, if player is already null after onDestroy, the
        // NullPointerException is caught here.
        try {
            this.player.stop();
            this.player.clearMediaItems();
        } catch (Exception ignored) {
        }
    }

    public final void finishPlayback() {
        closePlayer();
        finish();
    }

    public final void askRename() {
        // A uri recording has no File to rename, so only a message is shown.
        if (this.recordingFile == null) {
            showMessage("Renomear s\u00f3 para grava\u00e7\u00f5es locais");
            return;
        }
        EditText input = new EditText(this);
        // Prefilled with the full current file name, extension included.
        input.setText(this.recordingFile.getName());
        new AlertDialog.Builder(this)
                .setTitle("Renomear")
                .setView(input)
                .setPositiveButton("OK", new DialogClickListener2(input, 1, this))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public final void askDelete() {
        // The action captures the current uri and file before the dialog shows and is built even
        // if the user cancels; only Apagar runs it, on a new thread so the work stays off the main
        // thread.
        final BackgroundAction action = new BackgroundAction(this, this.recordingUri, this.recordingFile, 1);
        new AlertDialog.Builder(this)
                .setTitle("Apagar grava\u00e7\u00e3o")
                .setPositiveButton("Apagar", (dialog, which) -> new Thread(() -> action.invoke()).start())
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are handled here only once a player exists.
        if (event.getAction() == KeyEvent.ACTION_DOWN && this.player != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    askRename();
                    return true;
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_PROG_RED:
                    askDelete();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Toggles by playWhenReady, so a press while buffering pauses rather than
                    // starting again.
                    if (this.player.getPlayWhenReady()) this.player.pause();
                    else this.player.play();
                    return true;
                default:
                    // Back and every other key fall through to the default handling.
                    break;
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
