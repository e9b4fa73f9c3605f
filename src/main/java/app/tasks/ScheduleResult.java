/*
 * Immutable snapshot of one channel's guide lookup. time records when the snapshot was built, so
 * callers can judge how old the programmes and the now/next pair are.
 */
package app.tasks;

import java.util.List;

/**
 * A channel's guide as EpgSchedules.fetchSchedule found it: the programmes in start order (at most
 * 36), the one on air and the next one (null when none), and when it was looked up.
 */
public final class ScheduleResult {
    public final List programs;
    public final Program current;
    public final Program next;
    public final long time;

    public ScheduleResult(List programs, Program current, Program next, long time) {
        this.programs = programs;
        this.current = current;
        this.next = next;
        this.time = time;
    }
}
