/*
 * Reports a recording deletion. The message goes out through UiTask code 26 in every case, and
 * only a successful delete reloads the recordings list.
 */
package app.tasks;

import com.vellenix.tv.RecordingsActivity;

/**
 * Recordings list, kind 2: result of a delete. Success reloads the list; either way a message
 * goes out (UiTask code 26).
 */
public final class Runnable2 implements Runnable {
    public final int kind;
    public final RecordingsActivity activity;
    public final boolean ok;

    public Runnable2(int kind, RecordingsActivity activity, boolean ok) {
        this.kind = kind;
        this.activity = activity;
        this.ok = ok;
    }

    @Override
    public final void run() {
        // The UiTask is run in place rather than posted, so the message is issued before the
        // reload starts.
        new UiTask(this.activity, 26, this.ok ? "Grava\u00e7\u00e3o apagada" : "N\u00e3o foi poss\u00edvel apagar").run();
        if (this.ok) {
            this.activity.loadRecordings();
        }
    }
}
