/*
 * Fetches the shared player's programme list, picks the one airing now, then publishes it as
 * SharedPlayerManager.epgState under the manager's lock and asks for a refresh. The id is compared
 * with the manager's counter, so only the most recent request writes.
 */
package app.tasks;

import java.util.List;

/**
 * Loads the guide of the shared player's channel on the EPG thread and stores what is on now in
 * SharedPlayerManager.epgState, unless a newer request (epgCounter) came in between.
 */
public final class EpgFetchTask implements Runnable {
    public final String channelName;
    public final int id;

    public EpgFetchTask(String channelName, int id) {
        this.channelName = channelName;
        this.id = id;
    }

    @Override
    public final void run() {
        try {
            List<Program> programs = SharedPlayerManager.fetchEpg(this.channelName);
            long now = System.currentTimeMillis();
            Program current = null;
            for (Program program : programs) {
                // Start is inclusive and end exclusive, so a programme ending exactly now is
                // skipped. The first match in list order wins.
                if (program.start <= now && now < program.end) {
                    current = program;
                    break;
                }
            }
            // Checked after the slow fetch. If another request bumped the counter in the meantime,
            // this result is dropped.
            if (this.id != SharedPlayerManager.epgCounter.get()) {
                return;
            }
            synchronized (SharedPlayerManager.lock) {
                // With no programme on air, the state carries only the channel name and empty
                // values.
                SharedPlayerManager.epgState = current == null
                        ? new EpgNowState(this.channelName, "", 0L, 0)
                        : new EpgNowState(this.channelName, current.title == null ? "" : current.title,
                        SharedPlayerManager.formatTime(current.start) + " - " + SharedPlayerManager.formatTime(current.end),
                        current.start, current.end, now);
            }
            // Reached only when the state was written. Any exception, including one from the
            // fetch, leaves the previous state in place.
            SharedPlayerManager.scheduleRefresh();
        } catch (Exception ignored) {
        }
    }
}
