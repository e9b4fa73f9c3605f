/*
 * One listener class that dispatches on kind. first and second are cast per case, so a wrong
 * argument order or a mismatched kind throws ClassCastException.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;
import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.SeriesDetailsActivity;

/**
 * Focus styling under one name; the argument order follows the kind: 0 a football menu tab (activity, tab entry),
 * 3 a Premium home card (activity, card), 4 a recordings row (row, activity), 5 an episode card (activity, episode),
 * 6 a poster card (adapter, holder).
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    private final Object first;
    private final int kind;
    private final Object second;

    public FocusChangeListener(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void onFocusChange(View v, boolean has) {
        switch (kind) {
            case 0: {
                ClassificacaoActivity act = (ClassificacaoActivity) first;
                // The tab is styled as active when its entry is the very same object as the
                // activity's current tab; this is a reference comparison.
                act.styleMenuButton((TextView) v, second == act.currentTab, has);
                return;
            }
            case 3: {
                View card = (View) second;
                // The background is rebuilt on each change rather than toggled between two stored
                // drawables.
                card.setBackground(DrawableUtils.createCardBackground(card.getContext(), has));
                float scale = has ? 1.05f : 1.0f;
                // Grows 5% over 120 ms, back to 1.0 on focus loss.
                card.animate().scaleX(scale).scaleY(scale).setDuration(120L).start();
                return;
            }
            case 4: {
                View row = (View) first;
                // Styles the row passed as first, not the view v the callback received.
                row.setBackground(DrawableUtils.buildBackground(row.getContext(), has, 14, 1, 2, 0, 0.0f, null, null, 480));
                return;
            }
            case 5: {
                SeriesDetailsActivity owner = (SeriesDetailsActivity) first;
                SeriesDetailsActivity.applyFocusStyle(owner, v, has);
                // Scrolls only on gaining focus, bringing the focused card into view.
                if (has) owner.scrollToEpisode(v);
                return;
            }
            // Any kind not listed, not only 6, lands here and casts to PosterAdapter and
            // CardHolder.
            default: {
                PosterAdapter adapter = (PosterAdapter) first;
                CardHolder holder = (CardHolder) second;
                holder.posterFrame.setForeground(DrawableUtils.focusForeground(DrawableUtils.accentColor(adapter.activity), adapter.activity, has));
                // Mirrors focus into the title's selected state.
                holder.title.setSelected(has);
            }
        }
    }
}
