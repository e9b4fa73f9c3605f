package app.tasks;

/** The heading row of a football list. */
public final class TitleSection extends SectionItem {
    public final String title;

    public TitleSection(String title) {
        this.title = title;
    }
}
