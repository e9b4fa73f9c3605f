package app.tasks;

/**
 * One TMDB result shown on a Premium home card and in its banner: title, the card's section key it
 * was asked for (fallbackSection), poster and backdrop URLs, overview, mediaType ("tv" or "movie")
 * and the catalogue section it opens in ("series", "movies" or "kids").
 */
public final class TmdbEntry {
    public final String title;
    public final String fallbackSection;
    public final String posterUrl;
    public final String backdropUrl;
    public final String overview;
    public final String mediaType;
    public final String section;

    public TmdbEntry(String title, String fallbackSection, String posterUrl, String backdropUrl, String overview, String mediaType, String section) {
        this.title = title;
        this.fallbackSection = fallbackSection;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.overview = overview;
        this.mediaType = mediaType;
        this.section = section;
    }
}
