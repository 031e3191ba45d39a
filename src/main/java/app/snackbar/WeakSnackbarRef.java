package app.snackbar;

import java.lang.ref.WeakReference;

/**
 * Holds the holder weakly so a queued entry does not keep a discarded snackbar alive. duration
 * stays mutable after construction.
 */
public final class WeakSnackbarRef {
    public final WeakReference ref;
    public int duration;
    public WeakSnackbarRef(int duration, SnackbarHolder snackbarHolder) {
        this.ref = new WeakReference(snackbarHolder);
        this.duration = duration;
    }

}
