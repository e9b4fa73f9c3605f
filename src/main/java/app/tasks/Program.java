/*
 * Immutable guide entry holding a title, a description, and start and end times in epoch
 * milliseconds; the shorter constructor supplies an empty description.
 */
package app.tasks;

/**
 * One programme of a channel's guide: title, description and its time span in epoch ms. The guide
 * readers (remote EPG JSON, the local EPG cache file, the repository) all hand out this record.
 */
public final class Program {
    public final String title;
    public final String description;
    public final long start;
    public final long end;

    public Program(String title, String description, long start, long end) {
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }

    /** Sources without a description (cache file, now-playing lookups) give "". */
    public Program(String title, long start, long end) {
        this(title, "", start, end);
    }

    @Override
    public String toString() {
        // Prints every field on one line, for example "Program(title=News, description=,
        // start=1000, end=2000)".
        return "Program(title=" + this.title + ", description=" + this.description + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
