/*
 * Deferred task that either triggers a capture on the fragment (mode 0) or, in any other mode,
 * clears the liveness tracker's busy flag.
 */
package app.facecapture;

public final class DelayedAction implements Runnable {
    public final int index;
    public final CameraFragment fragment;

    public DelayedAction(CameraFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                fragment.capture();
                return;
            default:
                fragment.livenessSession.tracker.busy = false;
        }
    }
}
