/*
 * Focus listener that swaps between two given drawables and, in every mode but 3, animates a
 * slight scale.
 */
package app.tasks;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Swaps a view's background between its focused and normal drawables: mode 1 the football back button, 2 a standings
 * row, 3 a settings text field.
 */
public final class FocusBorderListener implements View.OnFocusChangeListener {
    private final Drawable focused;
    private final Drawable normal;
    private final int mode;

    public FocusBorderListener(Drawable focused, Drawable normal, int mode) {
        this.focused = focused;
        this.normal = normal;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setBackground(hasFocus ? focused : normal);
        if (mode != 3) {
            // Buttons and rows grow a little while focused; a text field keeps its size.
            float scale = hasFocus ? 1.03f : 1.0f;
            // Grows 3% over 90 ms; losing focus animates back to 1.0. Unlisted modes scale too.
            v.animate().scaleX(scale).scaleY(scale).setDuration(90L).start();
        }
    }
}
