/*
 * Holds only the text to display; every other behaviour of the row comes from SectionItem.
 */
package app.tasks;

/** A plain text row under the heading: a sub-header or the "nothing to show" text. */
public class ItemSection extends SectionItem {
    public final String title;

    public ItemSection(String title) {
        this.title = title;
    }
}
