// Stand-in for AndroidX Media3 (androidx.media3.ui.PlayerView), not the library: a FrameLayout holding the player, the
// shutter (the stand-in player shows no picture, so the shutter stays) and the buffering spinner; it has no controls.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    public static final int SHOW_BUFFERING_NEVER = 0;
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    public static final int SHOW_BUFFERING_ALWAYS = 2;

    private final AspectRatioFrameLayout contentFrame;
    private final View shutterView;
    private final ProgressBar bufferingView;
    private final Player.Listener componentListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateBuffering();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateBuffering();
        }
    };
    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private boolean keepContentOnPlayerReset;
    private int showBuffering = SHOW_BUFFERING_NEVER;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        shutterView = new View(context);
        shutterView.setBackgroundColor(Color.BLACK);
        contentFrame.addView(shutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bufferingView = new ProgressBar(context);
        bufferingView.setIndeterminate(true);
        bufferingView.setVisibility(View.GONE);
        addView(bufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Unlike Media3, which throws unless this runs on the main thread, this stub accepts a call
     * from any thread.
     */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateBuffering();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        // This value is only stored: this stub has no controller, so unlike Media3, turning it off
        // changes nothing on screen.
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        // This value is only stored; Media3 uses it to show the controls by itself as playback
        // changes, which never happens here.
        this.controllerAutoShow = controllerAutoShow;
    }

    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    /** The stand-in has no controller to show, so there is nothing to hide. */
    public void hideController() {
    }

    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
        updateBuffering();
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        // This value is only stored: no frames are drawn here, so unlike Media3 there is no last
        // frame to keep.
        this.keepContentOnPlayerReset = keepContentOnPlayerReset;
    }

    public void setShutterBackgroundColor(int color) {
        shutterView.setBackgroundColor(color);
    }

    private void updateBuffering() {
        boolean show = player != null && player.getPlaybackState() == Player.STATE_BUFFERING
                && (showBuffering == SHOW_BUFFERING_ALWAYS
                || (showBuffering == SHOW_BUFFERING_WHEN_PLAYING && player.getPlayWhenReady()));
        bufferingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
