package app.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.vellenix.tv.HomeActivity;
import kotlin.text.StringsKt;

/**
 * The Update button of the app-update dialog (UiTask 5): hands apk_url to the system (browser or
 * download manager, which passes the APK to the package installer) and closes the dialog.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final HomeActivity activity;
    public final String apkUrl;

    public UpdateClickListener(Dialog dialog, HomeActivity activity, String apkUrl, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    @Override
    public final void onClick(View view) {
        if (apkUrl == null || StringsKt.isBlank(apkUrl)) {
            Toast.makeText(activity, "Link da atualização indisponível", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            dialog.dismiss();
        } catch (Exception e) {
            Toast.makeText(activity, "Não foi possível abrir a atualização", Toast.LENGTH_SHORT).show();
        }
    }
}
