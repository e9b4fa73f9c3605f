/*
 * Value type for one catalogue movie. The main constructor copies each input into all of its alias
 * fields, so the aliases always hold the same value. The int constructor leaves the rating null.
 * compareTo treats a null title as an empty string, so such items sort before any non-empty title.
 */
package app.tasks;

/**
 * One movie row of the catalogue. The screens read the same values under several names:
 * title/name, logo/poster/image, category/group, movieId/id, and url/info/key/lookupKey (the
 * stream URL, which is also the continue-watching key). Ordered by title, ignoring case.
 */
public final class MovieItem2 implements Comparable<MovieItem2> {

    public final String title;
    public final String name;

    public final String logo;
    public final String poster;
    public final String image;

    public final String url;
    public final String info;
    public final String key;
    public final String lookupKey;

    public final String category;
    public final String group;

    public final String movieId;
    public final String id;

    public final Float rating;

    public MovieItem2(String title, String logo, String url, String category, String movieId, Float rating) {
        this.title = title;
        this.name = title;
        this.logo = logo;
        this.poster = logo;
        this.image = logo;
        this.url = url;
        this.info = url;
        this.key = url;
        this.lookupKey = url;
        this.category = category;
        this.group = category;
        this.movieId = movieId;
        this.id = movieId;
        this.rating = rating;
    }

    // bit 32 of mask means the rating was omitted and stays null
    public MovieItem2(String title, String logo, String url, String category, String movieId, int mask) {
        this(title, logo, url, category, movieId, (Float) null);
    }

    @Override
    public final int compareTo(MovieItem2 other) {
        // For example, "alien" against "Batman" compares a before b ignoring case, so Alien sorts
        // first. A null title against "A" becomes "" against "A" and comes first.
        String a = this.title != null ? this.title : "";
        String b = other.title != null ? other.title : "";
        return a.compareToIgnoreCase(b);
    }
}
