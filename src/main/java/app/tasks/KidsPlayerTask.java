/*
 * Runnable posted to retry the stream on the Kids live player; it checks isFinishing first, so a
 * retry that runs after the screen has begun closing does not start playback.
 */
package app.tasks;

import com.vellenix.tv.KidsLivePlayerActivity;

/**
 * Kids live player step. Kind 1: retry the stream after a playback error.
 */
public final class KidsPlayerTask implements Runnable {
    public final KidsLivePlayerActivity activity;
    public final int kind;

    public KidsPlayerTask(KidsLivePlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing()) return;
        this.activity.startPlayback();
    }
}
