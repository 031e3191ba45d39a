/*
 * Callbacks for transition lifecycle events. Resume defaults to calling onStart, so an implementer
 * that doesn't override it treats resuming as starting again.
 */
package app.transition;

import androidx.transition.Transition;

public interface TransitionListener
{
    public default void onResume(Transition transition)
    {
        onStart(transition);
    }

    public abstract void onCancel();

    public abstract void onEnd(Transition transition);

    public abstract void onPause(Transition transition);

    public abstract void onAbort();

    public abstract void onStart(Transition transition);
}
