/*
 * Posted with the start time of its login attempt, which serves as a token: run compares it with
 * loginStartTime and updates the form only if no later attempt has started.
 */
package app.tasks;

import com.vellenix.tv.LoginActivity;

/**
 * Shows the outcome of a failed login attempt. An answer that belongs to an older attempt (its
 * start time is no longer the activity's loginStartTime) is dropped.
 */
public final class LoginStatusTask implements Runnable {
    public final long startTime;
    public final LoginActivity activity;
    public final String message;

    public LoginStatusTask(long startTime, LoginActivity activity, String message) {
        this.startTime = startTime;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        LoginActivity activity = this.activity;
        // The update is also skipped once the screen has navigated to the splash or is finishing,
        // so a late failure cannot re-enable a form the user is leaving.
        if (this.startTime != activity.loginStartTime || activity.navigatedToSplash || activity.isFinishing()) {
            return;
        }
        // Re-enables the form, hides the overlay and puts the message in textStatus.
        activity.setLoading(this.message, false);
    }
}
