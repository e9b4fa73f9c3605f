/*
 * Immutable record of one category view: its name, the normalized query, a PageState and the items
 * loaded so far. equals, hashCode and toString all work on these values.
 */
package app.tasks;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CategorySnapshot {
    public final String category;
    /**
     * May be null. equals and hashCode both accept that.
     */
    public final ArrayList loadedItems;
    public final String queryNorm;
    public final PageState state;

    /**
     * A null category, queryNorm or state is rejected; loadedItems is not checked.
     */
    public CategorySnapshot(String category, String queryNorm, PageState state, ArrayList loadedItems) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(queryNorm, "queryNorm");
        Intrinsics.checkNotNullParameter(state, "state");
        this.category = category;
        this.queryNorm = queryNorm;
        this.state = state;
        // The caller's list is kept by reference, so later changes to it change this snapshot's
        // equals and hashCode.
        this.loadedItems = loadedItems;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CategorySnapshot)) {
            return false;
        }
        CategorySnapshot categorySnapshot = (CategorySnapshot) other;
        // List equality compares elements in order, so two snapshots holding separate but equal
        // lists are equal.
        return Intrinsics.areEqual(this.category, categorySnapshot.category) && Intrinsics.areEqual(this.queryNorm, categorySnapshot.queryNorm) && Intrinsics.areEqual(this.state, categorySnapshot.state) && Intrinsics.areEqual(this.loadedItems, categorySnapshot.loadedItems);
    }

    public final int hashCode() {
        // Equals ((category*31 + queryNorm)*31 + state)*31 + items, where a null list hashes to 0.
        return java.util.Objects.hashCode(this.loadedItems) + ((this.state.hashCode() + ((this.category.hashCode() * 31 + this.queryNorm.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        return "CategorySnapshot(category=" + this.category + ", queryNorm=" + this.queryNorm + ", state=" + this.state + ", loadedItems=" + this.loadedItems + ")";
    }
}
