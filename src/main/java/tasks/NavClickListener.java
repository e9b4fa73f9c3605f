/*
 * Maps each header button's kind to an action. Explore and TV switch panes inside the Premium
 * home; the other buttons start another screen on top of it. No kind changes any state here other
 * than what those calls do.
 */
package tasks;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.Premium4UnifiedActivity;
import com.vellenix.tv.SeriesActivity;

/**
 * The Premium home's header buttons. kind: 0 Explore (home cards), 1 Renovar (payment), 2 TV (the
 * channel pane), 3 Filmes, 4 Séries, 5 Kids, 6 Esportes (football).
 */
public final class NavClickListener implements View.OnClickListener {
    public final Premium4UnifiedActivity activity;
    public final int kind;

    public NavClickListener(Premium4UnifiedActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Premium4UnifiedActivity activity = this.activity;
        switch (this.kind) {
            // Kinds 0 and 2 stay in this activity and start nothing.
            case 0:
                activity.showHomeTab();
                return;
            case 1:
                // A started screen goes on the back stack, so Back returns to the home.
                activity.startActivity(new Intent(activity, PaymentActivity.class));
                return;
            case 2:
                activity.showChannelsTab();
                return;
            case 3:
                activity.startActivity(new Intent(activity, MoviesActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, SeriesActivity.class));
                return;
            case 5:
                activity.startActivity(new Intent(activity, KidsContentActivity.class));
                return;
            // Any kind above 5 ends here and opens ClassificacaoActivity.
            default:
                activity.startActivity(new Intent(activity, ClassificacaoActivity.class));
        }
    }
}
