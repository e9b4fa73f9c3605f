package app.tasks;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Sets a section card's title to its fallback label and dims the card.
 *   type=0 — always sets the label, with its first letter title-cased.
 *   other  — sets the label only while the title is blank or still shows
 *            the "Carregando..." placeholder.
 */
public final class CardTitleUpdater implements Runnable {
    public final int type;
    public final TextView titleView;
    public final String fallbackSection;
    public final View card;

    public CardTitleUpdater(TextView titleView, String fallbackSection, View card, int type) {
        this.type = type;
        this.titleView = titleView;
        this.fallbackSection = fallbackSection;
        this.card = card;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                // Capitalise the first character of the section name.
                String label = fallbackSection;
                // Requires a non-null fallbackSection. An empty label skips this block and is set
                // as is; a one-character label gets an empty tail from substring(1).
                if (label.length() > 0) {
                    StringBuilder builder = new StringBuilder();
                    char first = label.charAt(0);
                    String head;
                    // Only a lowercase first character goes through the locale-aware call; a
                    // capital, digit or symbol is kept, e.g. "9 Filmes" stays unchanged.
                    if (Character.isLowerCase(first)) {
                        head = CharsKt.titlecase(first, Locale.getDefault());
                    } else {
                        head = String.valueOf(first);
                    }
                    label = builder.append(head).append(label.substring(1)).toString();
                }
                titleView.setText(label);
                card.setAlpha(0.55f);
                break;
            }
            default: {
                // Only set the fallback when the current text is blank or the
                // "Carregando..." placeholder is still showing.
                CharSequence current = titleView.getText();
                // The placeholder must match exactly. Other wording or extra spaces count as a
                // real title, which is then left alone and the card is not dimmed.
                if (current == null
                        || StringsKt.isBlank(current)
                        || Intrinsics.areEqual(titleView.getText(), "Carregando...")) {
                    titleView.setText(fallbackSection);
                    card.setAlpha(0.55f);
                }
                break;
            }
        }
    }
}
