package threading;

import io.socket.thread.EventThread;

/**
 * The socket client's event thread (engine.io's EventThread): one background thread that runs the
 * socket's work in order. The socket, its transports and listeners hand their work to it.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    // Runs the task at once when already on the event thread, otherwise queues it there.
    public static void execute(Runnable task) {
        EventThread.exec(task);
    }

    // Always queues the task on the event thread, to run after the work already queued.
    public static void post(Runnable task) {
        EventThread.nextTick(task);
    }
}
