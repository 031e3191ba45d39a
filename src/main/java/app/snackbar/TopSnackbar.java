/*
 * Builds a snackbar view shown at the top of a parent it finds, and coordinates its life with the
 * shared TopSnackbarQueue. make chooses the parent and creates the snackbar, and a static
 * main-looper handler runs show and hide through SnackbarHandlerCallback. animateIn slides the
 * view down, and the end of that slide starts the queue's timeout. dismiss and onViewHidden update
 * the queue under its lock, and onViewHidden also detaches the view.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;
import com.google.firebase.messaging.TopSnackbarQueue;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;


public final class TopSnackbar {
    /**
     * Static, so all snackbars share one main-thread handler; each message carries its TopSnackbar
     * in obj.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper(), new SnackbarHandlerCallback(0));
    public final ViewGroup parent;
    /**
     * Identity token the queue compares against; each snackbar creates its own, so queue entries
     * match only this instance.
     */
    public final SnackbarHolder holder;
    public int duration;
    public final TSnackbar$SnackbarLayout view;

    public TopSnackbar(ViewGroup viewGroup) {
        holder = new SnackbarHolder(this);
        parent = viewGroup;
        view = (TSnackbar$SnackbarLayout) UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.tsnackbar_layout, viewGroup, false);
    }

    // Walks up the hierarchy to find a parent the snackbar can be attached to.
    public static TopSnackbar make(View view, int i) {
        ViewGroup view2 = null;
        search:
        do {
            if (view instanceof CoordinatorLayout) {
                view2 = (CoordinatorLayout) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    view2 = (FrameLayout) view;
                    break;
                } else {
                    // A FrameLayout other than the content frame is only a fallback; the walk goes
                    // on, so a higher CoordinatorLayout or content frame replaces it.
                    view2 = (ViewGroup) view;
                }
            } else if ((view instanceof Toolbar || view instanceof android.widget.Toolbar) && (view.getParent() instanceof ViewGroup) && ((ViewGroup) view.getParent()).getChildCount() > 1) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                int childCount = viewGroup.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    if (viewGroup.getChildAt(i2) == view) {
                        if (i2 < childCount - 1) {
                            for (int i3 = i2 + 1; i3 < childCount; i3++) {
                                View childAt = viewGroup.getChildAt(i3);
                                if (childAt instanceof ViewGroup) {
                                    view2 = (ViewGroup) childAt;
                                    break search;
                                }
                            }

                        }
                        break;
                    }
                }

            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;


        } while (view != null);
        TopSnackbar snackbar2 = new TopSnackbar(view2);
        // The message text starts empty; duration stores make's second argument.
        snackbar2.view.getMessageView().setText("");
        snackbar2.duration = i;
        return snackbar2;
    }

    /**
     * If isCurrent matches, queue.currentRecord is cleared and showNext is called when
     * queue.nextRecord is set. The view is then detached from its current parent, which need not
     * be the original one.
     */
    public final void onViewHidden() {
        TopSnackbarQueue queue = TopSnackbarQueue.getInstance();
        SnackbarHolder holder = this.holder;

        synchronized (queue.lock) {
            if (queue.isCurrent(holder)) {
                queue.currentRecord = null;
                if (queue.nextRecord != null) {
                    queue.showNext();
                }
            }
        }
        // Detaching runs outside the lock and whether or not the queue matched, so the view is
        // removed from whatever ViewGroup holds it.
        ViewParent parent = this.view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.view);
        }
    }

    /**
     * queue.currentRecord is checked before queue.nextRecord, so a holder matching both is handled
     * once through queue.currentRecord. event is passed through unchanged.
     */
    public final void dismiss(int event) {

        TopSnackbarQueue queue = TopSnackbarQueue.getInstance();
        SnackbarHolder holder = this.holder;
        synchronized (queue.lock) {
            if (queue.isCurrent(holder)) {
                TopSnackbarQueue.dismiss(queue.currentRecord, event);
                return;
            }
            WeakSnackbarRef weakSnackbarRef = queue.nextRecord;
            // The weakly held holder is compared by identity; a cleared reference returns null and
            // never matches.
            boolean b = weakSnackbarRef != null && weakSnackbarRef.ref.get() == holder;
            if (b) {
                TopSnackbarQueue.dismiss(queue.nextRecord, event);
            }
        }
    }

    public final void animateIn() {
        View view = this.view;
        // The view starts one full height above its resting place, which needs a laid-out height.
        view.setTranslationY((float) (-view.getHeight()));
        ViewPropertyAnimatorCompat v = ViewCompat.animate(view);
        v.translationY(0.0f);
        FastOutSlowInInterpolator interpolator = SnackbarInterpolators.interpolator;
        v.setInterpolator(interpolator);
        v.setDuration(250);
        // The mode 0 listener fades the content in and, at the end, starts the dismiss timeout.
        v.setListener(new SnackbarAnimatorListener(this));
        v.start();
    }
}
