/*
 * Flips the preview image between VISIBLE and GONE on each click; any state that is not VISIBLE,
 * INVISIBLE included, becomes VISIBLE. With a null preview the click does nothing.
 */
package app;

import android.view.View;
import android.widget.ImageView;

import com.vellenix.tv.ConfigActivity;

/**
 * The settings top bar's preview button (kind 3): shows or hides the home-style preview image.
 */
public final class ImageClickListener implements View.OnClickListener {
    public final ConfigActivity activity;
    public final int kind;
    public final ImageView preview;

    public ImageClickListener(ConfigActivity activity, int kind, ImageView preview) {
        this.activity = activity;
        this.kind = kind;
        this.preview = preview;
    }

    @Override
    public final void onClick(View view) {
        if (this.preview != null) {
            this.preview.setVisibility(this.preview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
