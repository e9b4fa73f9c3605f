/*
 * Orders Kids grid entries for sorting using only the two entries compared: titles are passed
 * through KidsContentActivity.normalize before the string comparison.
 */
package core;

import app.tasks.ContentEntry;

import com.vellenix.tv.KidsContentActivity;

import java.util.Comparator;

/**
 * Kids grid order: by normalized title, then by key, so equal titles keep a stable order.
 */
public final class ContentComparator implements Comparator<ContentEntry> {
    public final KidsContentActivity activity;
    public final int mode;

    public ContentComparator(KidsContentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final int compare(ContentEntry a, ContentEntry b) {
        int byTitle = KidsContentActivity.normalize(a.getTitle()).compareTo(KidsContentActivity.normalize(b.getTitle()));
        // A title tie falls back to getKey, so entries with the same normalized title are still
        // ordered by key, and compare returns 0 only when both the titles and the keys match.
        return byTitle != 0 ? byTitle : a.getKey().compareTo(b.getKey());
    }
}
