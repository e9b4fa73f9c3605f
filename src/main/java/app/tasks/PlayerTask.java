/*
 * Watchdog step that reconnects the shared player when it stalls while buffering, sits idle, or
 * hit a playback error. It carries the playback generation from when it was scheduled, and run()
 * first compares that number with SharedPlayerManager.playbackGeneration, so a step left over from
 * an earlier channel switch does nothing.
 */
package app.tasks;

/**
 * Shared-player watchdog step, posted on SharedPlayerManager.handler. Kind 0: still buffering when
 * the stall timeout ends, shows "stall" and reconnects; kind 1: idle while it should play,
 * reconnects; kind 2: reconnect after a playback error. A newer switch changes the generation,
 * and the step is then dropped.
 */
public final class PlayerTask implements Runnable {
    public final int generation;
    public final int kind;

    public PlayerTask(int generation, int kind) {
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A stale step returns before any other check, so its reconnect can never restart a
        // channel the user already left.
        if (this.generation != SharedPlayerManager.playbackGeneration.get()) {
            return;
        }
        switch (this.kind) {
            case 0:
                // State 2 is Player.STATE_BUFFERING in Media3; a missing player or one past
                // buffering means the stall cleared in time.
                if (SharedPlayerManager.mainPlayer == null || SharedPlayerManager.mainPlayer.getPlaybackState() != 2) {
                    return;
                }
                SharedPlayerManager.setStatus("stall");
                SharedPlayerManager.reconnect(this.generation);
                return;
            case 1:
                if (SharedPlayerManager.INSTANCE.getPlaybackStopped()) {
                    return;
                }
                SharedPlayerManager.reconnect(this.generation);
                return;
            default:
                SharedPlayerManager.reconnect(this.generation);
        }
    }
}
