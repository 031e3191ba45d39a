/*
 * Counts down the steps that must finish before polling pauses. Several listeners share one
 * single-element int array, and each call decrements it. The call that brings the count to exactly
 * zero runs the shared callback. Kind 0 logs polling completion and any other kind logs write
 * completion; otherwise both branches behave the same.
 */
package net.valroza;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.Polling;

import tasks.RunnableTask;

public final class PrePauseListener implements Emitter.Listener {
    public final int kind;

    public final RunnableTask callback;
    /**
     * One-element array used as a mutable counter shared between listeners. The caller must seed
     * it with the number of pending steps.
     */
    public final int[] pendingCount;

    public PrePauseListener(int[] pendingCount, RunnableTask callback, int kind) {
        this.kind = kind;
        this.pendingCount = pendingCount;
        this.callback = callback;
    }

    // Counts down the pending pre-pause steps and runs the callback once none are left.
    @Override
    public final void call(Object... args) {
        switch (kind) {
            case 0:
                Polling.logger.fine("pre-pause polling complete");
                int[] pollCounts = pendingCount;
                int pollRemaining = pollCounts[0] - 1;
                pollCounts[0] = pollRemaining;
                // Only the exact transition to zero runs the callback. Further calls drive the
                // count negative and do not run it again.
                if (pollRemaining == 0) {
                    callback.run();
                    return;
                }
                return;
            default:
                Polling.logger.fine("pre-pause writing complete");
                int[] writeCounts = pendingCount;
                int writeRemaining = writeCounts[0] - 1;
                writeCounts[0] = writeRemaining;
                if (writeRemaining == 0) {
                    callback.run();
                    return;
                }
                return;
        }
    }
}
