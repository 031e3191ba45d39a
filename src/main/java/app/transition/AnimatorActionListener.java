/*
 * Passes animator start, end and cancel events to one of four kinds of target, chosen by mode: a
 * transition, an animated vector drawable, the action bar overlay layout, or a linked view with a
 * partner. Each handler switches on mode and casts target, so target must match mode or a
 * ClassCastException follows. On end, any mode other than 0, 1 or 2 is treated as a LinkedView,
 * while start and cancel act only for modes 1 to 3.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import androidx.transition.Transition;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;
import widget.LinkedView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mode decides what target is: 0 a Transition, 1 an AnimatedVectorDrawableCompat, 2 an ActionBarOverlayLayout,
 * and otherwise a LinkedView with a partner.
 */
public final class AnimatorActionListener extends AnimatorListenerAdapter
{
    public final int mode;
    public final Object target;

    public AnimatorActionListener(Object obj, int i)
    {
        super();
        mode = i;
        target = obj;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        switch (mode)
        {
        default:
            super.onAnimationCancel(animator);
            return;

        // Cancel resets the same two fields as end, so the layout is left in the same state
        // whether the animation finished or was stopped.
        case 2:
            ActionBarOverlayLayout actionbaroverlaylayout = (ActionBarOverlayLayout)target;
            actionbaroverlaylayout.mCurrentActionBarTopAnimator = null;
            actionbaroverlaylayout.mAnimatingForFling = false;
            return;

        // Re-enabling both views here matches end, so views disabled at start are not left
        // disabled when the animation is cut short.
        case 3:
            LinkedView linkedView = (LinkedView)target;
            linkedView.setEnabled(true);
            linkedView.partner.setEnabled(true);
            break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        switch (mode)
        {
        default:
            // Any mode without its own case lands here, so target must be a LinkedView whose
            // partner is non-null.
            LinkedView linkedView = (LinkedView)target;
            linkedView.setEnabled(true);
            linkedView.partner.setEnabled(true);
            return;

        case 0:
            ((Transition)target).end();
            // Removing this listener once the transition has ended means a later run of the same
            // animator won't end the transition again.
            animator.removeListener(this);
            return;

        case 1:
            AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat)target;
            // iterate over a copy so callbacks may unregister themselves
            for (Iterator iterator = (new ArrayList(drawable.mAnimationCallbacks)).iterator(); iterator.hasNext(); ((AnimationCallback)iterator.next()).onAnimationEnd(drawable)) { }
            return;

        case 2:
            ActionBarOverlayLayout actionbaroverlaylayout = (ActionBarOverlayLayout)target;
            actionbaroverlaylayout.mCurrentActionBarTopAnimator = null;
            actionbaroverlaylayout.mAnimatingForFling = false;
            break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        switch (mode)
        {
        default:
            super.onAnimationStart(animator);
            return;

        case 1:
            AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat)target;
            // Start callbacks go out the same way as end ones, in the list's order over a snapshot
            // of it.
            for (Iterator iterator = (new ArrayList(drawable.mAnimationCallbacks)).iterator(); iterator.hasNext(); ((AnimationCallback)iterator.next()).onAnimationStart(drawable)) { }
            return;

        // Mode 3 disables the view and its partner while the animation runs, and end and cancel
        // turn both back on.
        case 3:
            LinkedView linkedView = (LinkedView)target;
            linkedView.setEnabled(false);
            linkedView.partner.setEnabled(false);
            break;
        }
    }
}
