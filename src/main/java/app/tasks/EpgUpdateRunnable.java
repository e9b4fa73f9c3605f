/*
 * Applies one program guide result to the player screen on the UI side. run first checks that the
 * request it answers is still current. It then stores the current program's start and end times on
 * the activity, writes the now and next titles and times into four text views, and finally asks
 * the activity to redraw guide progress.
 */
package app.tasks;

import android.widget.TextView;

import com.vellenix.tv.PlayerActivityTv;
import kotlin.jvm.internal.Intrinsics;

public final class EpgUpdateRunnable implements Runnable {
    public final PlayerActivityTv activity;
    public final long startMillis;
    public final long endMillis;
    public final String nowTitle;
    public final String nowTime;
    public final String nextTitle;
    public final String nextTime;
    /**
     * The serial of the request this result answers; run compares it with the activity's
     * requestSerial before touching anything.
     */
    public final int variant;

    public EpgUpdateRunnable(int variant, PlayerActivityTv activity, long startMillis, long endMillis, String nowTitle, String nowTime, String nextTitle, String nextTime) {
        this.variant = variant;
        this.activity = activity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.nowTitle = nowTitle;
        this.nowTime = nowTime;
        this.nextTitle = nextTitle;
        this.nextTime = nextTime;
    }

    @Override
    public final void run() {
        PlayerActivityTv activity = this.activity;
        // A reply for an earlier request (the channel changed since) is dropped.
        if (this.variant != activity.requestSerial) return;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String nowTitle = this.nowTitle;
        String nowTime = this.nowTime;
        String nextTitle = this.nextTitle;
        String nextTime = this.nextTime;
        // Only nextTime is null-checked, and a null there throws before any state changes.
        Intrinsics.checkNotNullParameter(nextTime, "$timeNext");
        // The time window is stored before the views are touched, so updateEpgProgress at the end
        // measures against the new program's bounds.
        activity.epgStartMillis = startMillis;
        activity.epgEndMillis = endMillis;
        TextView nowTitleView = activity.epgNowTitleView;
        if (nowTitleView != null) {
            // Titles pass through PlayerActivityTv.ellipsize; the time strings are shown as given.
            nowTitleView.setText(PlayerActivityTv.ellipsize(nowTitle));
            TextView nowTimeView = activity.epgNowTimeView;
            if (nowTimeView != null) {
                nowTimeView.setText(nowTime);
                TextView nextTitleView = activity.epgNextTitleView;
                if (nextTitleView != null) {
                    nextTitleView.setText(PlayerActivityTv.ellipsize(nextTitle));
                    TextView nextTimeView = activity.epgNextTimeView;
                    if (nextTimeView != null) {
                        nextTimeView.setText(nextTime);
                        // Progress is refreshed only after all four views exist and hold the new
                        // text.
                        activity.updateEpgProgress();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("epgNextTimeView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("epgNextTitleView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("epgNowTimeView");
                throw null;
            }
        } else {
            // Views are checked in order and written as they pass. If epgNextTitleView is unset,
            // for example, the now title and time are already shown when the exception is thrown.
            Intrinsics.throwUninitializedPropertyAccessException("epgNowTitleView");
            throw null;
        }
    }
}
