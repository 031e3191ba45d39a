/*
 * Connects swipe-to-dismiss to the snackbar queue. A completed swipe dismisses the snackbar with
 * event 0, and a drag in progress pauses its timeout. Going back to the idle drag state
 * reschedules the timeout if the snackbar is still current.
 */
package app.snackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.messaging.TopSnackbarQueue;

public final class SnackbarDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final TopSnackbar snackbar;

    public SnackbarDismissListener(TopSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onDismiss(View view) {
        this.snackbar.dismiss(0);
    }

    @Override
    public final void onDragStateChanged(int i) {
        TopSnackbar snackbar2 = this.snackbar;
        // Drag states 1 and 2 both pause the timeout; any other non-zero state is ignored.
        if (i != 0) {
            if (i != 1 && i != 2) {
                return;
            }
            TopSnackbarQueue.getInstance().pauseTimeout(snackbar2.holder);
            return;
        }
        TopSnackbarQueue queue = TopSnackbarQueue.getInstance();
        synchronized (queue.lock) {
            if (queue.isCurrent(snackbar2.holder)) {
                queue.scheduleTimeout(queue.currentRecord);
            }
        }
    }
}
