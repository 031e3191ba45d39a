package app.measurement;

import app.executor.Executors;

import java.util.concurrent.Executor;

/**
 * Mode is fixed at construction. MeasurementBase always uses mode 0, so outcome callbacks run
 * inline on whatever thread delivers them.
 */
public final class TaskExecutor implements Executor {
    public final int mode;

    public TaskExecutor(int i) {
        this.mode = i;
    }

    // Mode 0 runs the task on the calling thread; any other mode hands it to the shared executor.
    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                Executors.getInstance().delegate.executor.execute(runnable);
                return;
        }
    }
}
