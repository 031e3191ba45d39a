/*
 * Mutable holder for a transition's animator, name, view, captured values and window id. All
 * fields are public and stay null until assigned.
 */
package app.transition;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public final class TransitionInfo
{
    public Animator animator;
    public String name;
    public Transition transition;
    public View view;
    public TransitionValues values;
    public WindowId windowId;

    public TransitionInfo()
    {
    }
}
