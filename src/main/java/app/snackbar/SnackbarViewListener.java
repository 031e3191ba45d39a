package app.snackbar;

import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;
import com.google.firebase.messaging.TopSnackbarQueue;


/**
 * The listeners TopSnackbar's handler puts on the snackbar view when it shows it: a layout pass
 * starts the slide-in once, and a view detached while its snackbar is still on screen or waiting
 * is removed through the queue (onViewHidden posted on the snackbar handler).
 */
public final class SnackbarViewListener implements TSnackbar$SnackbarLayout.OnAttachStateChangeListener,
        TSnackbar$SnackbarLayout.OnLayoutChangeListener {
    public final TopSnackbar snackbar;

    public SnackbarViewListener(TopSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        TopSnackbarQueue manager = TopSnackbarQueue.getInstance();
        boolean shownOrQueued;
        synchronized (manager.lock) {
            WeakSnackbarRef next = manager.nextRecord;
            shownOrQueued = manager.isCurrent(snackbar.holder) || (next != null && next.ref.get() == snackbar.holder);
        }
        if (shownOrQueued) {
            TopSnackbar.handler.post(snackbar::onViewHidden);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom) {
        // The height is known now; the listener is dropped so later layouts do not slide again.
        snackbar.animateIn();
        snackbar.view.setOnLayoutChangeListener(null);
    }
}
