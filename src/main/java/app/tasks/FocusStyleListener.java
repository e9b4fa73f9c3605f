/*
 * Each constructor fixes which background helper runs. The EditText one stores a normal stroke
 * colour and a zero fill; the Button one stores a fill and a zero stroke. On every focus change
 * the stored view is redrawn with the new focus state.
 */
package app.tasks;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.vellenix.tv.LoginActivity;

/** Redraws a login field or button with its focused / idle border when focus changes. */
public final class FocusStyleListener implements View.OnFocusChangeListener {
    private final View view;
    private final float radius;
    private final LoginActivity activity;
    private final int selectedColor;
    private final int normalStroke;
    private final int fill;
    /**
     * True only for the Button constructor; it picks the cast and the helper in onFocusChange.
     */
    private final boolean button;

    public FocusStyleListener(EditText input, float radius, LoginActivity activity, int selectedColor, int normalStroke) {
        this.view = input;
        this.radius = radius;
        this.activity = activity;
        this.selectedColor = selectedColor;
        this.normalStroke = normalStroke;
        this.fill = 0;
        this.button = false;
    }

    public FocusStyleListener(Button btn, float radius, int fill, LoginActivity activity, int selectedColor) {
        this.view = btn;
        this.radius = radius;
        this.activity = activity;
        this.selectedColor = selectedColor;
        this.normalStroke = 0;
        this.fill = fill;
        this.button = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (button) {
            // Draws on the view given at construction; the callback's v is not read.
            LoginActivity.drawButtonBackground((Button) view, radius, fill, activity, selectedColor, hasFocus);
        } else {
            LoginActivity.drawInputBackground((EditText) view, radius, activity, selectedColor, normalStroke, hasFocus);
        }
    }
}
