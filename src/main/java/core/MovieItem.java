/*
 * Wraps a catalogue movie row so it can share a ContentEntry list with series entries.
 */
package core;

import app.tasks.ContentEntry;
import app.tasks.MovieItem2;

/**
 * A movie in the Kids grid.
 */
public final class MovieItem extends ContentEntry {
    public final MovieItem2 movie;

    public MovieItem(MovieItem2 movie) {
        this.movie = movie;
    }
}
