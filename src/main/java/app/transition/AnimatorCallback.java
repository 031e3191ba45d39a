/*
 * Passes animator lifecycle events on by mode. Mode 0 keeps a transition's running-animator list
 * and a shared map in step, mode 1 forwards start, end and cancel to a menu holder, and other
 * modes finish a window insets animation on end. Mode 0 is set only by the constructor that takes
 * a transition and a map, while the other constructor takes mode, owner and view as given.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.transition.Transition;
import androidx.core.view.WindowInsetsAnimationCompat;
import view.MoreMenuHolder;

public final class AnimatorCallback extends AnimatorListenerAdapter
{
    public final int mode;
    public final Object owner;
    public final Object target;

    public AnimatorCallback(Object owner, View view, int i)
    {
        super();
        mode = i;
        this.owner = owner;
        target = view;
    }

    public AnimatorCallback(Transition transition, ArrayMap map)
    {
        super();
        mode = 0;
        target = transition;
        owner = map;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        switch (mode)
        {
        default:
            super.onAnimationCancel(animator);
            return;

        case 1:
            ((MoreMenuHolder)owner).onAnimationCancel();
            break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        switch (mode)
        {
        default:
            // The fraction is forced to 1 before end is dispatched, so listeners see the animation
            // as complete however far it got.
            WindowInsetsAnimationCompat animation = (WindowInsetsAnimationCompat)owner;
            animation.setFraction(1.0F);
            WindowInsetsAnimationCompat.Impl21.dispatchOnEnd((View)target, animation);
            return;

        // Mode 0 removes the animator from both the map and the transition's list, undoing the add
        // made at start.
        case 0:
            ((ArrayMap)owner).remove(animator);
            ((Transition)target).mCurrentAnimators.remove(animator);
            return;

        case 1:
            ((MoreMenuHolder)owner).onAnimationEnd();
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

        case 0:
            ((Transition)target).mCurrentAnimators.add(animator);
            return;

        case 1:
            ((MoreMenuHolder)owner).onAnimationStart();
            break;
        }
    }
}
