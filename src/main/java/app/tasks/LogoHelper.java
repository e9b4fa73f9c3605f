/*
 * Loads logo.png from the assets into an ImageView through ImageLoader, and can add a 0.9 s fade
 * from transparent to opaque.
 */
package app.tasks;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** The app logo on each screen's header. */
public final class LogoHelper {
    private LogoHelper() {
    }

    public static void applyLogo(ImageView view) {
        ImageLoader.load(view, AssetPathHelper.assetPath("logo.png"));
    }

    /** Loads the logo and fades it in. */
    public static void startLogoAnimation(ImageView view) {
        // A missing header view is ignored, so a screen without a logo can still call this.
        if (view == null) return;
        applyLogo(view);
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(900L);
        view.startAnimation(fade);
    }
}
