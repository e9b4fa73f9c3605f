/*
 * Runs one player UI action on the activity, chosen by an integer code. Codes 0 and 2 hide the
 * speed overlay. Code 1 clears the EPG times and shows placeholder texts with zero progress. Code
 * 3 fades out the overlay card if it is visible and then chains a code-4 task, and every other
 * code hides the card outright.
 */
package app.tasks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.PlayerActivityTv;

  public final class PlayerUiTask implements Runnable {
        public final PlayerActivityTv activity;
        /**
         * This code selects the branch in run(), and it is fixed when the task is built.
         */
        public final int action;

        @Override
        public final void run() {
            PlayerActivityTv playerActivityTv = this.activity;
            switch (this.action) {
                case 0:
                    playerActivityTv.hideSpeedOverlay();
                    return;
                case 1:
                    // The stored EPG start and end are reset to 0 along with the views, so any
                    // code that reads them sees no programme.
                    playerActivityTv.epgStartMillis = 0L;
                    playerActivityTv.epgEndMillis = 0L;
                    TextView nowTitleView = playerActivityTv.epgNowTitleView;
                    nowTitleView.setText("Sem EPG");
                    TextView nowTimeView = playerActivityTv.epgNowTimeView;
                    nowTimeView.setText("");
                    TextView nextTitleView = playerActivityTv.epgNextTitleView;
                    nextTitleView.setText("-");
                    TextView nextTimeView = playerActivityTv.epgNextTimeView;
                    nextTimeView.setText("");
                    ProgressBar progressBar = playerActivityTv.epgProgress;
                    progressBar.setProgress(0);
                    return;
                case 2:
                    playerActivityTv.hideSpeedOverlay();
                    return;
                case 3:
                    View overlayCard = playerActivityTv.overlayCard;
                    // A value of 0 is View.VISIBLE, so a card that is already hidden is left
                    // without an animation.
                    if (overlayCard.getVisibility() == 0) {
                        View fadingCard = playerActivityTv.overlayCard;
                        // fade the card out, then hide it with action 4
                        fadingCard.animate().alpha(0.0f).translationY(playerActivityTv.dpToPx(18)).setDuration(180L).withEndAction(new PlayerUiTask(playerActivityTv, 4)).start();
                        return;
                    }
                    return;
                // Codes 4 and above land here, including the end action queued by code 3.
                default:
                    View hiddenCard = playerActivityTv.overlayCard;
                    hiddenCard.setVisibility(View.GONE);
                    return;
            }
        }

        // always the empty-EPG action; the int argument is ignored
        public PlayerUiTask(int ignored, PlayerActivityTv playerActivityTv) {
            action = 1;
            activity = playerActivityTv;
        }

        public PlayerUiTask(PlayerActivityTv playerActivityTv, int actionCode) {
            action = actionCode;
            activity = playerActivityTv;
        }
    }
