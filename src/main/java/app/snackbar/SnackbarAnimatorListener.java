/*
 * Drives the content fade that accompanies the snackbar's vertical slide. When the slide starts,
 * the message view and a visible action view fade over 180 ms. When it ends, an entering snackbar
 * starts its dismiss timeout if it is still current, and an exiting one finishes its removal.
 */
package app.snackbar;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;
import com.google.firebase.messaging.TopSnackbarQueue;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

// Mode 0 fades the content in; mode 1 fades it out.
public final class SnackbarAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final int mode;
    public final TopSnackbar snackbar;
    /**
     * The one-argument form gives mode 0 and is used by TopSnackbar.animateIn.
     */
    public SnackbarAnimatorListener(TopSnackbar snackbar2) {
        this.mode = 0;
        this.snackbar = snackbar2;
    }

    /**
     * Any second argument gives mode 1; i itself is ignored, so the event value from
     * SnackbarHandlerCallback does not change behavior.
     */
    public SnackbarAnimatorListener(TopSnackbar snackbar2, int i) {
        this.mode = 1;
        this.snackbar = snackbar2;
    }

    @Override
    public final void onAnimationStart(View animatedView) {
        switch (this.mode) {
            case 0: {
                TopSnackbar snackbar2 = this.snackbar;
                TSnackbar$SnackbarLayout view = snackbar2.view;
                // Alpha is set to 0 first, so the text does not show at full opacity during the
                // start delay.
                view.getMessageView().setAlpha(0.0f);
                ViewPropertyAnimatorCompat v = ViewCompat.animate(view.getMessageView());
                v.alpha(1.0f);
                long b = 180;
                v.setDuration(b);
                // With a 70 ms delay and a 180 ms fade, the fade ends 250 ms after the start,
                // together with the 250 ms slide.
                long delay = 70;
                v.setStartDelay(delay);
                v.start();
                // A hidden action view is left alone; only a shown action button fades.
                if (view.getActionView().getVisibility() == View.VISIBLE) {
                    view.getActionView().setAlpha(0.0f);
                    ViewPropertyAnimatorCompat v2 = ViewCompat.animate(view.getActionView());
                    v2.alpha(1.0f);
                    v2.setDuration(b);
                    v2.setStartDelay(delay);
                    v2.start();
                    return;
                }
                return;
            }
            default: {
                TopSnackbar snackbar3 = this.snackbar;
                TSnackbar$SnackbarLayout view2 = snackbar3.view;
                view2.getMessageView().setAlpha(1.0f);
                ViewPropertyAnimatorCompat v3 = ViewCompat.animate(view2.getMessageView());
                v3.alpha(0.0f);
                long b = 180;
                v3.setDuration(b);
                // The fade-out has no delay, so it is done at 180 ms, before the 250 ms slide
                // ends.
                long delay = 0;
                v3.setStartDelay(delay);
                v3.start();
                if (view2.getActionView().getVisibility() == View.VISIBLE) {
                    view2.getActionView().setAlpha(1.0f);
                    ViewPropertyAnimatorCompat v4 = ViewCompat.animate(view2.getActionView());
                    v4.alpha(0.0f);
                    v4.setDuration(b);
                    v4.setStartDelay(delay);
                    v4.start();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onAnimationEnd(View animatedView) {
        switch (this.mode) {
            case 0:
                TopSnackbarQueue queue = TopSnackbarQueue.getInstance();
                TopSnackbar snackbar = this.snackbar;
                SnackbarHolder holder = snackbar.holder;
                // The timeout starts only once the snackbar is fully shown, and only if it is
                // still current under queue.lock, so a snackbar already replaced schedules
                // nothing.
                synchronized (queue.lock) {
                    if (queue.isCurrent(holder)) {
                        queue.scheduleTimeout(queue.currentRecord);
                    }
                }
                return;
            default:
                // The exit slide is done, so onViewHidden updates the queue and detaches the view.
                this.snackbar.onViewHidden();
                return;
        }
    }
}
