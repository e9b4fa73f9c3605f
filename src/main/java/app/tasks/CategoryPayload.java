/*
 * Immutable holder of a single int count whose equals, hashCode and toString all derive from that
 * count alone, so payloads with equal counts compare equal and hash alike.
 */
package app.tasks;

public final class CategoryPayload {

    public final int count;

    public CategoryPayload(int count) {
        this.count = count;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof CategoryPayload) && this.count == ((CategoryPayload) other).count;
    }

    public final int hashCode() {
        return this.count;
    }

    public final String toString() {
        return "CategoryPayload(count=" + this.count + ")";
    }
}
