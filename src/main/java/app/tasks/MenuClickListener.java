/*
 * Handles clicks on menu buttons of two screens. When built with the Classificacao activity, every
 * click selects the stored tab and kind is ignored. Otherwise kind picks what the movies screen
 * does: 0 returns to the home screen and closes this one, 1 starts M3UCacheService and shows a
 * toast, 2 to 5 open the home, config, series and movies screens, and any other value opens the
 * live screen. Except for kind 0, failures to start a service or activity are swallowed with no
 * message.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MoviesActivity activity;
    public final com.vellenix.tv.ClassificacaoActivity football;
    public final ClassificacaoEntry tab;

    public MenuClickListener(MoviesActivity moviesActivity, int kind) {
        this.kind = kind;
        this.activity = moviesActivity;
        this.football = null;
        this.tab = null;
    }

    public MenuClickListener(com.vellenix.tv.ClassificacaoActivity activity, int kind, ClassificacaoEntry tab) {
        this.kind = kind;
        this.activity = null;
        this.football = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // Checked first, so for this constructor the kind value never reaches the switch.
        if (this.football != null) {
            this.football.selectTab(this.tab, false);
            return;
        }
        MoviesActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and removes
                // activities above it; finish then closes this screen. This case has no try, so a
                // failure here propagates.
                activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startService(new Intent(activity, M3UCacheService.class));
                    // The toast appears only when startService did not throw.
                    Toast.makeText(activity, "Atualizando lista...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                } catch (Exception e) {
                }
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, ConfigActivity.class));
                } catch (Exception e) {
                }
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                } catch (Exception e) {
                }
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, MoviesActivity.class));
                } catch (Exception e) {
                }
                return;
            }
            // Any kind outside 0 to 5 lands here and opens LiveActivity.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
