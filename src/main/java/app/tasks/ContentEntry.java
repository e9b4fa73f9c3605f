package app.tasks;

import core.MovieItem;
import core.SeriesItem;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

/**
 * Only MovieItem and SeriesItem are handled; any other subclass makes getName, getKey and getId
 * throw NoWhenBranchMatchedException.
 */
public abstract class ContentEntry {

    public final String getName() {
        final String result;
        if (this instanceof MovieItem) {
            final String name = ((MovieItem) this).movie.name;
            // A null movie name yields an empty string; the series branch passes its name to
            // StringsKt.trim without a null check.
            result = name != null
                         ? StringsKt.trim(name).toString()
                         : null;
            return result != null ? result : "";
        } else if (this instanceof SeriesItem) {
            final String name = ((SeriesItem) this).series.name;
            result = StringsKt.trim(name).toString();
            return result;
        }
        throw new NoWhenBranchMatchedException();
    }

    /* Unique key built from the content kind, its group and its id */
    public final String getKey() {
        final String result;
        if (this instanceof MovieItem) {
            final String group = ((MovieItem) this).movie.group;
            final String trimmed = group != null
                                       ? StringsKt.trim(group).toString()
                                       : null;
            // A null movie group leaves an empty middle segment, giving "MOVIE::" followed by the
            // id.
            result = "MOVIE:" + (trimmed != null ? trimmed : "") + ':' + this.getId();
            return result;
        } else if (this instanceof SeriesItem) {
            final String group = (((SeriesItem) this).series.group);
            result = "SERIES:" + (StringsKt.trim(group).toString()) + ':' + this.getId();
            return result;
        }
        throw new NoWhenBranchMatchedException();
    }

    public final String getId() {
        final String result;
        if (this instanceof MovieItem) {
            result = (StringsKt.trim(((MovieItem) this).movie.id).toString());
            return result;
        } else if (this instanceof SeriesItem) {
            result = (StringsKt.trim(((SeriesItem) this).series.id).toString());
            return result;
        }
        throw new NoWhenBranchMatchedException();
    }

    /** The title shown on the Kids grid: the same text as getName. */
    public final String getTitle() {
        return this.getName();
    }

    /** Poster of the movie or series, null when it has none. */
    public final String getThumbnailUrl() {
        if (this instanceof MovieItem) {
            return ((MovieItem) this).movie.logo;
        } else if (this instanceof SeriesItem) {
            return ((SeriesItem) this).series.logo;
        }
        throw new NoWhenBranchMatchedException();
    }
}
