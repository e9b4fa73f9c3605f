/*
 * Handles clicks on the browse screen's navigation buttons. Action 0 only closes the screen.
 * Action 1 opens HomeActivity, 2 opens MoviesActivity, and any other value opens SeriesActivity;
 * each closes the current screen after starting the new one.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final StreamingBrowseActivity activity;

    public NavClickListener(StreamingBrowseActivity streamingBrowseActivity, int action) {
        this.action = action;
        activity = streamingBrowseActivity;
    }

    @Override
    public final void onClick(View view) {
        StreamingBrowseActivity streamingBrowseActivity = activity;
        // The destination is fixed when the listener is built, so each button needs its own
        // instance. finish() follows startActivity, so the browse screen leaves the back stack and
        // Back from the new screen does not return to it.
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, HomeActivity.class));
                streamingBrowseActivity.finish();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, MoviesActivity.class));
                streamingBrowseActivity.finish();
                return;
            // Any action outside 0 to 2, negatives included, opens SeriesActivity.
            default:
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, SeriesActivity.class));
                streamingBrowseActivity.finish();
                return;
        }
    }
}
