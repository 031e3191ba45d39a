/*
 * Emitter listener whose behaviour is fixed at construction by the kind code. Kind 1 forwards the
 * first event argument to the owning transport as a "requestHeaders" event. Kinds 0, 2 and 3, and
 * any other value, wrap the raw arguments in a RunnableTask with codes 13 to 16 and run it through
 * ThreadUtils.execute.
 */
package net.valroza;

import io.socket.emitter.Emitter;

import tasks.RunnableTask;

import threading.ThreadUtils;

public final class HeaderListener implements Emitter.Listener {
    public final int kind;
    public final PollingTransport transport;

    public HeaderListener(PollingTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    @Override
    public final void call(Object... args) {
        switch (kind) {
            case 0:
                ThreadUtils.execute(new RunnableTask(13, this, args, false));
                return;
            case 1:
                // The event must carry at least one argument, otherwise indexing args[0] throws.
                transport.emit("requestHeaders", new Object[]{args[0]});
                return;
            case 2:
                ThreadUtils.execute(new RunnableTask(14, this, args, false));
                return;
            case 3:
                ThreadUtils.execute(new RunnableTask(15, this, args, false));
                return;
            default:
                // Reached for any kind other than 0 to 3, including negative values.
                ThreadUtils.execute(new RunnableTask(16, this, args, false));
                return;
        }
    }
}
