/*
 * Swipe behavior installed on a shown snackbar, which also manages the queue's dismiss timer. A
 * touch that lands inside the snackbar pauses its timeout. Lifting or cancelling reschedules the
 * timeout only if the snackbar is still current. Events outside the view go straight to the base
 * behavior.
 */
package app.snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.messaging.TopSnackbarQueue;

public final class SnackbarSwipeBehavior extends SwipeDismissBehavior {
    public final TopSnackbar snackbar;

    public SnackbarSwipeBehavior(TopSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    // Pauses the dismiss timeout while touched and restores it on release or cancel.
    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        TSnackbar$SnackbarLayout snackbarLayout = (TSnackbar$SnackbarLayout) view;
        TopSnackbar snackbar2 = this.snackbar;
        // The bounds test uses the event coordinates cast to int.
        if (coordinatorLayout.isPointInChildBounds(snackbarLayout, (int) motionEvent.getX(), (int) motionEvent.getY())) {
            int action = motionEvent.getActionMasked();
            // Action 0 is down, 1 up and 3 cancel; moves and other actions skip the queue and go
            // to the base class.
            if (action != 0) {
                if (action != 1) {
                    if (action != 3) {
                        return super.onInterceptTouchEvent(coordinatorLayout, snackbarLayout, motionEvent);
                    }
                }
                TopSnackbarQueue queue = TopSnackbarQueue.getInstance();
                SnackbarHolder holder = snackbar2.holder;
                synchronized (queue.lock) {
                    if (queue.isCurrent(holder)) {
                        queue.scheduleTimeout(queue.currentRecord);
                    }
                }
            } else {
                TopSnackbarQueue.getInstance().pauseTimeout(snackbar2.holder);
            }
        }
        return super.onInterceptTouchEvent(coordinatorLayout, snackbarLayout, motionEvent);
    }

    @Override
    public final boolean canSwipeDismissView(View view) {
        // Only the snackbar layout can be swiped away; any other view is refused.
        return view instanceof TSnackbar$SnackbarLayout;
    }
}
