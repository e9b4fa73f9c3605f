package app.tasks;

/** The name the football screen builds its text rows under; the adapter shows them as ItemSection. */
public final class SubheaderSection extends ItemSection {
    public SubheaderSection(String title) {
        super(title);
    }
}
