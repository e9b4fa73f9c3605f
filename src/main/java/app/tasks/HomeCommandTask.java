/*
 * Runs a deferred action on the home screen, chosen by kind. Kind 0 applies content, and any other
 * kind executes text as a command.
 */
package app.tasks;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HomeCommandTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String text;

    public HomeCommandTask(final HomeActivity activity, final String text, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final HomeActivity homeActivity = this.activity;
                final String content = this.text;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Content is applied only while the activity is running and neither finishing nor
                // destroyed. Otherwise it is dropped.
                if (homeActivity.activityRunning && !homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    HomeActivity.applyContent(homeActivity, content);
                    return;
                }
                return;
            }
            default: {
                final HomeActivity homeActivity = this.activity;
                final String command = this.text;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intrinsics.checkNotNullParameter(command, "$cmd");
                // Commands only need activityRunning. This is a weaker check than the one used for
                // applying content.
                if (homeActivity.activityRunning) {
                    homeActivity.executeCommand(command);
                }
            }
        }
    }
}
