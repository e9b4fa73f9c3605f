/*
 * Wraps a catalogue series row so it can share a ContentEntry list with movies.
 */
package core;

import app.tasks.ContentEntry;
import app.tasks.SeriesItem2;

/**
 * A series as an entry of the Kids grid: the catalogue row it shows (name, poster, category, id).
 */
public final class SeriesItem extends ContentEntry {
    public final SeriesItem2 series;

    public SeriesItem(SeriesItem2 series) {
        this.series = series;
    }

    /**
     * The text includes the wrapped row's own toString.
     */
    public final String toString() {
        return "SeriesItem(series=" + this.series + ")";
    }
}
