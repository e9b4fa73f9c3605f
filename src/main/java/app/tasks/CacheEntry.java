package app.tasks;

/** A channel's schedule in EpgSchedules' cache, with the time it was stored (ms). */
public final class CacheEntry {
    public final ScheduleResult result;
    public final long time;

    public CacheEntry(ScheduleResult result, long time) {
        this.result = result;
        this.time = time;
    }
}
