/*
 * Runnable posted after a failed file operation. op picks the message: 0 shows the delete error,
 * and any other value the rename error.
 */
package app.tasks;

import com.vellenix.tv.RecordingPlayerActivity;

/**
 * Recording player: a delete (0) or rename (1) that threw.
 */
public final class FileOpErrorRunnable implements Runnable {
    public final int op;
    public final RecordingPlayerActivity activity;

    public FileOpErrorRunnable(int op, RecordingPlayerActivity activity) {
        this.op = op;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showMessage(this.op == 0 ? "Erro ao apagar" : "Erro ao renomear");
    }
}
