/*
 * Click handler built once per Series screen button, with a fixed kind. onClick starts the
 * matching screen or service from the Series activity. Only kind 0 finishes the current screen;
 * the other kinds leave it on the back stack. Any failure to start is swallowed, so a tap that
 * cannot be served does nothing.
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

/**
 * The Series screen's top buttons, numbered as the Movies screen's menu: 0 Home (clearing the
 * stack), 1 refresh the list, 2 Home, 3 settings, 4 Series, 5 Movies, 6 and 7 Live TV.
 */
public final class NavClickListener2 implements View.OnClickListener {
    public final SeriesActivity activity;
    public final int kind;

    public NavClickListener2(SeriesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SeriesActivity activity = this.activity;
        try {
            switch (this.kind) {
                case 0:
                    // CLEAR_TOP returns to an existing Home by closing the screens above it, and
                    // finish ends this screen either way.
                    activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    activity.finish();
                    return;
                case 1:
                    // The refresh runs in M3UCacheService. The toast only announces it, and this
                    // screen is not reloaded here.
                    activity.startService(new Intent(activity, M3UCacheService.class));
                    Toast.makeText(activity, "Atualizando lista...", Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    return;
                case 3:
                    activity.startActivity(new Intent(activity, ConfigActivity.class));
                    return;
                case 4:
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                    return;
                case 5:
                    activity.startActivity(new Intent(activity, MoviesActivity.class));
                    return;
                default:
                    // Kinds 6 and 7, and any other value, open Live TV.
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                    return;
            }
        } catch (Exception ignored) {
        }
    }
}
