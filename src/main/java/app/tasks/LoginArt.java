/*
 * Static helpers for the login screen that keep no state of their own.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellenix.tv.R;

/**
 * The login screen's look: the stored accent theme, read again before the screen is built and after
 * a login, and the background picture fundo_login.jpg behind the form.
 */
public final class LoginArt {
    private LoginArt() {
    }

    /** Drops the theme kept in memory and reads the stored one (app_theme_remote). */
    public static void reloadTheme(Context context) {
        DrawableUtils.currentTheme = null;
        // This runs only after the cached field has been nulled, so the theme it keeps in memory
        // is the one read from storage.
        DrawableUtils.INSTANCE.currentTheme(context);
    }

    public static void showBackground(Activity activity) {
        ImageView background = activity.findViewById(R.id.imgLoginBackground);
        // If the current layout has no such image view, nothing is loaded.
        if (background == null) {
            return;
        }
        // The asset is disk-cached in both its original and transformed forms and is scaled to
        // fill the view, with the overflow cropped.
        Glide.with(activity).load(AssetPathHelper.assetPath("fundo_login.jpg")).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(background);
    }
}
