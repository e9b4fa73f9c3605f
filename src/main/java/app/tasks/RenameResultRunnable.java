/*
 * Applies a rename's outcome on the recording player: the boolean decides whether the activity
 * adopts the renamed file or only shows a failure message.
 */
package app.tasks;

import java.io.File;

import com.vellenix.tv.RecordingPlayerActivity;

/**
 * Recording player: result of the rename. Success keeps playing under the new file and name.
 */
public final class RenameResultRunnable implements Runnable {
    public final boolean success;
    public final RecordingPlayerActivity activity;
    public final File file;

    public RenameResultRunnable(boolean success, RecordingPlayerActivity activity, File file) {
        this.success = success;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        if (this.success) {
            // The file is taken over before the title, so later actions on the recording use the
            // renamed file; on failure the old recordingFile stays.
            this.activity.recordingFile = this.file;
            this.activity.setTitleText(this.file.getName());
            this.activity.showMessage("Renomeado");
        } else {
            this.activity.showMessage("N\u00e3o foi poss\u00edvel renomear");
        }
    }
}
