/*
 * Listener with two roles: mode 0 chains transitions by running the stored transition's animators
 * when the observed one ends, and mode 1 tracks a TransitionSet's children, starting the set on
 * the first child start and ending it when the last child ends.
 */
package app.transition;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionSet;

public final class TransitionSetListener extends TransitionListenerAdapter {
    public final int mode;
    public Transition transition;

    public TransitionSetListener(Transition transition) {
        mode = 0;
        this.transition = transition;
    }

    /**
     * Leaves transition null; it must be set to the TransitionSet before any callback, since mode
     * 1 casts and dereferences it.
     */
    public TransitionSetListener() {
        mode = 1;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        switch (mode) {
            case 0:
                Transition t = this.transition;
                t.runAnimators();
                transition.removeListener(this);
                break;
            default:
                TransitionSet set = (TransitionSet) this.transition;
                --set.mCurrentListeners;
                if (set.mCurrentListeners == 0) {
                    set.mStarted = false;
                    set.end();
                }
                transition.removeListener(this);
                break;
        }
    }

    @Override
    public void onTransitionStart(Transition transition) {
        switch (mode) {
            case 1:
                TransitionSet set = (TransitionSet) this.transition;
                // The mStarted check makes start run only once, however many children start.
                if (!set.mStarted) {
                    set.start();
                    set.mStarted = true;
                }
                break;
            default:
        }
    }
}
