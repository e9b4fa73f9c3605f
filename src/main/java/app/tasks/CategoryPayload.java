package app.tasks;

/**
 * Value object. Equality depends only on count, and the hash code is count itself, so equal
 * payloads hash alike.
 */
public final class CategoryPayload {

    public final int count;

    public CategoryPayload(int i) {
        this.count = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CategoryPayload) && this.count == ((CategoryPayload) obj).count;
    }

    public final int hashCode() {
        return this.count;
    }

    public final String toString() {
        return "CategoryPayload(count=" + this.count + ")";
    }
}
