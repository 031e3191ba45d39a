package app.measurement;

import androidx.arch.core.executor.ArchTaskExecutor;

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

    // Mode 0 runs the task on the calling thread; any other mode hands it to the disk-IO executor.
    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
        }
    }
}
