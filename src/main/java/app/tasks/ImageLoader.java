/*
 * Static helper that passes a path to Glide for loading into an ImageView.
 */
package app.tasks;

import android.widget.ImageView;
import com.bumptech.glide.Glide;

/** Loads an image (URL or asset path) into a view. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(ImageView view, String path) {
        // A missing view or path makes the call return without reaching Glide.
        if (view == null || path == null) return;
        Glide.with(view.getContext()).load(path).into(view);
    }
}
