/*
 * Holds one series entry as an immutable value. equals, hashCode and toString work over the five
 * constructor fields. The alias fields are copies made once in the constructor and take no part in
 * equality.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesItem2 {

    /**
     * May be null; equals and hashCode handle null names.
     */
    public final String name;

    public final String logo;

    public final String category;

    /**
     * The only field that must be non-null, enforced when the item is built.
     */
    public final String seriesId;
    /**
     * Null when the entry has no rating.
     */
    public final Float tmdbRating;
    // The same values under the names the screens read: poster/cover/posterUrl = logo (never null),
    // rating = tmdbRating, group = category, id = seriesId.
    public final String poster;
    public final String cover;
    public final String posterUrl;
    public final Float rating;
    public final String group;
    public final String id;

    public SeriesItem2(String name, String logo, String category, String seriesId, Float tmdbRating) {
        Intrinsics.checkNotNullParameter(seriesId, "seriesId");
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.seriesId = seriesId;
        this.tmdbRating = tmdbRating;
        // Only the aliases replace a null logo with "". The logo field keeps the null, so an item
        // with logo null and one with logo "" have equal posters but are not equal.
        this.poster = logo == null ? "" : logo;
        this.cover = this.poster;
        this.posterUrl = this.poster;
        this.rating = tmdbRating;
        this.group = category;
        this.id = seriesId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesItem2)) {
            return false;
        }
        SeriesItem2 seriesItem = (SeriesItem2) other;
        String otherName = seriesItem.name;
        String name = this.name;
        if (!Intrinsics.areEqual(name, otherName)) {
            return false;
        }
        String otherLogo = seriesItem.logo;
        String logo = this.logo;
        if (!Intrinsics.areEqual(logo, otherLogo)) {
            return false;
        }
        String otherCategory = seriesItem.category;
        String category = this.category;
        if (!Intrinsics.areEqual(category, otherCategory)) {
            return false;
        }
        String otherSeriesId = seriesItem.seriesId;
        String seriesId = this.seriesId;
        if (!Intrinsics.areEqual(seriesId, otherSeriesId)) {
            return false;
        }
        // Float.equals compares bit patterns, so two NaN ratings are equal while 0.0 and -0.0 are
        // not.
        if (!Intrinsics.areEqual(this.tmdbRating, seriesItem.tmdbRating)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Built from the same five fields that equals compares, so equal items hash equal. A null
        // name, logo, category or rating adds 0.
        int hash = ((((java.util.Objects.hashCode(this.name) * 31 + java.util.Objects.hashCode(this.logo)) * 31 + java.util.Objects.hashCode(this.category)) * 31) + this.seriesId.hashCode()) * 31;
        Float rating = this.tmdbRating;
        return hash + (rating == null ? 0 : rating.hashCode());
    }

    @Override
    public final String toString() {
        // The labels here are "SeriesItem", "nome" and "tmdb_rating", not the class and field
        // names.
        return "SeriesItem(nome=" + this.name + ", logo=" + this.logo + ", category=" + this.category + ", seriesId=" + this.seriesId + ", tmdb_rating=" + this.tmdbRating + ")";
    }

    // bit 8 of mask means seriesId was omitted and defaults to ""
    public SeriesItem2(String name, String logo, String category, String seriesId, int mask) {
        // Only the 8 bit of mask matters. Mask 8 or 9 stores "" as seriesId, while mask 0 keeps
        // the given id, which must then be non-null. The rating is always null.
        this(name, logo, category, (mask & 8) != 0 ? "" : seriesId, null);
    }
}
