/*
 * Section entry that wraps one StandingItem, so standings can sit in a SectionItem list.
 */
package app.tasks;

/** A standings row (shown with the EpgViewHolder row layout). */
public final class EpgSection extends SectionItem {
    public final StandingItem standing;

    public EpgSection(StandingItem standing) {
        this.standing = standing;
    }
}
