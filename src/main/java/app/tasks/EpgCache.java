/*
 * Immutable value holding one channel's current programme; EpgLoadTask stores it in the adapter's
 * memory cache and passes it to waiting rows.
 */
package app.tasks;

/** The programme on air for one channel row, as cached by ChannelsAdapter (title, start/end and when it was fetched, ms). */
public final class EpgCache {
    public final String title;
    public final long start;
    public final long end;
    public final long fetchedAt;

    public EpgCache(String title, long start, long end, long fetchedAt) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.fetchedAt = fetchedAt;
    }
}
