/*
 * Ends the app's own process at once with killProcess; anything posted after it never runs, so it
 * must be the last step.
 */
package app;

import android.os.Process;

/**
 * The last step of a restart from the settings: once the splash has been started with a cleared
 * task, the old process ends, so the app comes back up with the new theme or language.
 */
public final class RestartRunnable implements Runnable {
    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
