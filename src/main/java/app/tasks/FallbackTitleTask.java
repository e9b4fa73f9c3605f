/*
 * Runnable that sets a fallback title and dims the card. It reads the current text first to decide
 * whether to overwrite it.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Shown when a card's lookup failed: the card gets its own title (first letter capitalised) and is
 * dimmed to 0.55. Kind 0 (Home recommendation card) always does so; kind 1 (Premium featured
 * card) only while the title is blank or still "Carregando...", so a real title stays.
 */
public final class FallbackTitleTask implements Runnable {
    public final int kind;
    public final TextView titleView;
    public final String title;
    public final View card;

    public FallbackTitleTask(TextView titleView, String title, View card, int kind) {
        this.kind = kind;
        this.titleView = titleView;
        this.title = title;
        this.card = card;
    }

    @Override
    public final void run() {
        CharSequence current = titleView.getText();
        // For kind 1 with real text, such as a loaded title, it returns early and changes nothing.
        // Null, blank or the loading text falls through.
        if (kind != 0 && current != null && !StringsKt.isBlank(current) && !"Carregando...".contentEquals(current)) {
            return;
        }
        String text = title;
        // Only a lowercase first character is changed, so "matrix" becomes "Matrix". An empty
        // title is set as it is.
        if (text.length() > 0 && Character.isLowerCase(text.charAt(0))) {
            text = CharsKt.titlecase(text.charAt(0), Locale.getDefault()) + text.substring(1);
        }
        titleView.setText(text);
        // Dimming always accompanies the text change and never happens without it.
        card.setAlpha(0.55f);
    }
}
