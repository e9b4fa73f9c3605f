/*
 * Reports the outcome of a recording delete on the player screen.
 */
package app.tasks;

import com.vellenix.tv.RecordingPlayerActivity;

/**
 * Recording player: result of the delete. Success leaves the player; failure says so.
 */
public final class DeleteResultRunnable implements Runnable {
    public final boolean success;
    public final RecordingPlayerActivity activity;

    public DeleteResultRunnable(boolean success, RecordingPlayerActivity activity) {
        this.success = success;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.success) {
            // The message is shown before finishPlayback, so it appears as the player leaves. On
            // failure the player stays open.
            this.activity.showMessage("Grava\u00e7\u00e3o apagada");
            this.activity.finishPlayback();
        } else {
            this.activity.showMessage("N\u00e3o foi poss\u00edvel apagar");
        }
    }
}
