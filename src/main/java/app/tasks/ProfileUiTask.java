/*
 * Applies a saved profile on the settings screen: the name and whatsapp number go into the
 * activity's fields, then a short toast confirms the save.
 */
package app.tasks;

import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

/**
 * Settings: the profile the panel saved (update_profile.php) is kept on the screen and confirmed.
 */
public final class ProfileUiTask implements Runnable {
    public final ConfigActivity activity;
    public final String clientName;
    public final String whatsapp;
    public final int kind;

    public ProfileUiTask(ConfigActivity activity, String clientName, String whatsapp, int kind) {
        this.activity = activity;
        this.clientName = clientName;
        this.whatsapp = whatsapp;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Stored on the activity, so later reads of clientName and clientPhone show the values
        // just saved.
        this.activity.clientName = this.clientName;
        this.activity.clientPhone = this.whatsapp;
        Toast.makeText(this.activity, "Salvo", Toast.LENGTH_SHORT).show();
    }
}
