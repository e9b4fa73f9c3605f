/*
 * Holds one device's access rules in final fields: an allow flag and two blocked sets per content
 * type. The one-argument constructor builds the pass-everything form, using the empty sets from
 * Collections, which reject any add, for both the loaded and not-loaded cases.
 */
package app.tasks;

import java.util.Collections;
import java.util.Set;

/**
 * The content-access rules get_access_rules.php publishes for this device, one allow-all flag and
 * two blocked sets (ids, categories; normalised keys) per content type. loaded is false while no
 * rules were read; loaded rules with every allow flag set and nothing blocked let everything pass.
 */
public final class AccessRules {
    public final boolean allowAllMovies;
    public final boolean allowAllSeries;
    public final boolean allowAllLive;
    public final Set blockedMovieIds;
    public final Set blockedSeriesIds;
    public final Set blockedLiveIds;
    public final Set blockedMovieCategories;
    public final Set blockedSeriesCategories;
    public final Set blockedLiveCategories;
    /**
     * Tells an allow-all default apart from real rules that happen to be the same, since the two
     * can differ only in this flag.
     */
    public final boolean loaded;

    public AccessRules(boolean allowAllMovies, boolean allowAllSeries, boolean allowAllLive, Set blockedMovieIds, Set blockedSeriesIds, Set blockedLiveIds, Set blockedMovieCategories, Set blockedSeriesCategories, Set blockedLiveCategories, boolean loaded) {
        this.allowAllMovies = allowAllMovies;
        this.allowAllSeries = allowAllSeries;
        this.allowAllLive = allowAllLive;
        // The full constructor stores the sets as passed, without copying, so later changes to a
        // passed set show through these fields.
        this.blockedMovieIds = blockedMovieIds;
        this.blockedSeriesIds = blockedSeriesIds;
        this.blockedLiveIds = blockedLiveIds;
        this.blockedMovieCategories = blockedMovieCategories;
        this.blockedSeriesCategories = blockedSeriesCategories;
        this.blockedLiveCategories = blockedLiveCategories;
        this.loaded = loaded;
    }

    /** Everything allowed and nothing blocked; only the loaded flag is given. */
    public AccessRules(boolean loaded) {
        this(true, true, true, Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), loaded);
    }
}
