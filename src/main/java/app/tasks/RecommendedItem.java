/*
 * Immutable value that carries one recommendation from the lookup to the Home card that shows it;
 * every field is set once, in the constructor.
 */
package app.tasks;

/**
 * One recommendation found on TMDB for a Home card (UiUpdateTask kind 0): the title, the category
 * of the card that asked for it, poster and backdrop URLs, overview, TMDB media type ("movie" or
 * "tv") and the app section it opens ("movies", "series" or "kids").
 */
public final class RecommendedItem {
    public final String title;
    public final String category;
    public final String posterUrl;
    public final String backdropUrl;
    public final String overview;
    public final String mediaType;
    /**
     * Names the app section the item opens, so the card can route to movies, series or kids.
     */
    public final String section;

    public RecommendedItem(String title, String category, String posterUrl, String backdropUrl, String overview, String mediaType, String section) {
        this.title = title;
        this.category = category;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.overview = overview;
        this.mediaType = mediaType;
        this.section = section;
    }
}
