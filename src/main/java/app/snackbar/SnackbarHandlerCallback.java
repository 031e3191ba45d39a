/*
 * Runs snackbar show and hide on the main looper. Showing attaches the view if it has no parent
 * and installs a swipe behavior on CoordinatorLayout params. It then slides the view in now or
 * once layout is done. Hiding slides the view up by its height unless it is invisible or being
 * dragged. The animated path reaches TopSnackbar.onViewHidden through SnackbarAnimatorListener's
 * end callback.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.androidadvance.topsnackbar.TSnackbar$SnackbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;


import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;



/**
 * TopSnackbar's main-looper handler uses mode 0: what 0 shows the snackbar, and what 1 hides it
 * with arg1 as the event. Other modes handle no message.
 */
public final class SnackbarHandlerCallback implements Handler.Callback {
    public final int mode;

    public SnackbarHandlerCallback(int i) {
        this.mode = i;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int mode = this.mode;
        boolean swiping = false;
        switch (mode) {
            case 0:
                int i = message.what;
                if (i != 0) {
                    if (i != 1) {
                        return false;
                    }
                    // message.obj must be a TopSnackbar; arg1 reaches only the listener
                    // constructor.
                    TopSnackbar snackbar2 = (TopSnackbar) message.obj;
                    int i2 = message.arg1;
                    View view = snackbar2.view;
                    // A view that is not visible is removed at once without
                    // animation.
                    if (view.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams d = view.getLayoutParams();
                        if (d instanceof CoordinatorLayout.LayoutParams) {
                            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) d).getBehavior();
                            if (behavior instanceof SwipeDismissBehavior) {
                                int state = ((SwipeDismissBehavior) behavior).getDragState();
                                // Any drag state other than idle counts as swiping; the slide is
                                // then skipped and the view is removed at once, since the swipe
                                // already moves it.
                                if (state != 0) {
                                    swiping = true;
                                }
                            }
                        }
                        // Animate out unless the user is currently dragging the view.
                        if (!swiping) {
                            ViewPropertyAnimatorCompat v = ViewCompat.animate(view);
                            // Slides up by the view's full height, the reverse of animateIn, which
                            // goes from -height to 0.
                            v.translationY((float) (-view.getHeight()));
                            FastOutSlowInInterpolator interpolator = SnackbarInterpolators.interpolator;
                            v.setInterpolator(interpolator);
                            v.setDuration(250);
                            v.setListener(new SnackbarAnimatorListener(snackbar2, i2));
                            v.start();
                            return true;
                        }
                    }
                    snackbar2.onViewHidden();
                } else {
                    TopSnackbar snackbar3 = (TopSnackbar) message.obj;
                    TSnackbar$SnackbarLayout view3 = snackbar3.view;
                    // Only a view with no parent is added, so a repeated show does not add it
                    // twice, and the swipe behavior is installed only on that first attach.
                    if (view3.getParent() == null) {
                        ViewGroup.LayoutParams d = view3.getLayoutParams();
                        if (d instanceof CoordinatorLayout.LayoutParams) {
                            SwipeDismissBehavior swipeBehavior = new SnackbarSwipeBehavior(snackbar3);
                            // The view starts fading at 10% and is fully faded at 60% of the swipe
                            // distance; only start-to-end swipes count.
                            swipeBehavior.setStartAlphaSwipeDistance(0.1f);
                            swipeBehavior.setEndAlphaSwipeDistance(0.6f);
                            swipeBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                            swipeBehavior.setListener(new SnackbarDismissListener(snackbar3));
                            ((CoordinatorLayout.LayoutParams) d).setBehavior(swipeBehavior);
                        }
                        ViewGroup viewGroup = snackbar3.parent;
                        viewGroup.addView(view3);
                    }
                    // The attach-state listener is set on every show, even when the view was
                    // already attached.
                    view3.setOnAttachStateChangeListener(new SnackbarViewListener(snackbar3));
                    // animateIn needs the real height for its -height starting offset, so a view
                    // not yet laid out waits for the layout-change listener.
                    if (view3.isLaidOut()) {
                        snackbar3.animateIn();
                    } else {
                        view3.setOnLayoutChangeListener(new SnackbarViewListener(snackbar3));
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
