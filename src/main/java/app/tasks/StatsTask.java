package app.tasks;

/**
 * Delayed heartbeat after a channel switch (kind 1 at 700 ms, kind 0 at 4 s): sends the current
 * position and playing state, unless another switch came in between.
 */
public final class StatsTask implements Runnable {
    public final int switchId;
    public final int kind;

    public StatsTask(int switchId, int kind) {
        this.switchId = switchId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.switchId != SharedPlayerManager.switchCounter.get()) {
            return;
        }
        try {
            SharedPlayerManager.reportStats(false);
        } catch (Exception ignored) {
        }
    }
}
