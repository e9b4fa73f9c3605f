package app.tasks;

import android.view.View;

/**
 * Focus listener for detail screens.
 *   type=0 — mirrors focus into the view's selected state.
 *   other  — enlarges and brightens the focused view.
 */
public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int type;

    public FocusScaleListener(int type) {
        this.type = type;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (type) {
            case 0: {
                try {
                    // Failures from setSelected are swallowed so a focus change never throws.
                    v.setSelected(hasFocus);
                } catch (Exception ignored) {
                }
                break;
            }
            default: {
                // Focused: full opacity and 8% larger, scaled about the view's pivot (centre by
                // default). Unfocused: 0.92 alpha at normal size.
                v.setAlpha(hasFocus ? 1.0f : 0.92f);
                v.setScaleX(hasFocus ? 1.08f : 1.0f);
                v.setScaleY(hasFocus ? 1.08f : 1.0f);
                break;
            }
        }
    }
}
