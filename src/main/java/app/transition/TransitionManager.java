/*
 * Starts a delayed transition on a view hierarchy: the next layout change under a scene root
 * animates from values captured now to those found at the next pre-draw. A root may have at most
 * one pending transition. pendingScenes tracks roots between the call and their next pre-draw or
 * detach, and a PendingSceneRemover clears the entry then. With no transition given, a shared
 * default set is cloned, and transitions recorded per thread in getRunningTransitions are paused
 * first.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.collection.ArrayMap;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import io.hansel.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TransitionManager {

    public static final TransitionSet defaultTransition;

    static {
        TransitionSet transition = new TransitionSet();
        // Ordering is sequential, so the order of the three addTransition calls below is kept as
        // given.
        transition.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        // Fade(2) is Fade.OUT and Fade(1) is Fade.IN, so the default fades out departing views,
        // moves changed bounds, then fades in new ones.
        transition.addTransition(new Fade(2));
        transition.addTransition(new ChangeBounds());
        transition.addTransition(new Fade(1));
        defaultTransition = transition;
    }

    public static final ThreadLocal<WeakReference<ArrayMap>> runningTransitions = new ThreadLocal<>();
    public static final ArrayList<ViewGroup> pendingScenes = new ArrayList<>();

    public static void beginDelayedTransition(final ViewGroup sceneRoot,
                                              Transition transition) {
        // A root that is already pending or not yet laid out is skipped silently, so a second call
        // before the next pre-draw does nothing.
        if (!pendingScenes.contains(sceneRoot) && sceneRoot.isLaidOut()) {
            pendingScenes.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            // Cloning keeps the shared default and the caller's instance free of this root's
            // captured values.
            transition = transition.clone();
            ArrayList<Transition> runningTransitions = (ArrayList<Transition>) getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.pause(sceneRoot);
                }
            }
            // Captures start values now, before the caller changes the layout.
            transition.captureValues(sceneRoot, true);

            // The current scene tag is expected to be unset here.
            if (sceneRoot.getTag(R.id.transition_current_scene) != null) {
                throw new ClassCastException();
            }
            sceneRoot.setTag(R.id.transition_current_scene, null);

            androidx.transition.TransitionManager.MultiListener multiListener = new androidx.transition.TransitionManager.MultiListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(multiListener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(multiListener);
            // MultiListener clears only androidx's own pending list, so the root leaves
            // pendingScenes here, at the same pre-draw or detach.
            PendingSceneRemover remover = new PendingSceneRemover(sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(remover);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(remover);
        }
    }

    /**
     * Removes its own listeners and drops the root from pendingScenes on the first pre-draw or on
     * detach, whichever comes first.
     */
    static final class PendingSceneRemover implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        final ViewGroup sceneRoot;

        PendingSceneRemover(ViewGroup sceneRoot) {
            this.sceneRoot = sceneRoot;
        }

        private void remove() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
            pendingScenes.remove(sceneRoot);
        }

        @Override
        public boolean onPreDraw() {
            remove();
            // Returning true lets the frame draw.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            remove();
        }
    }


    public static ArrayMap getRunningTransitions() {
        // The per-thread map is held weakly, so after garbage collection a new empty map replaces
        // it and its earlier entries are gone.
        WeakReference<ArrayMap> runningTransitions = TransitionManager.runningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }
        ArrayMap transitions = new ArrayMap(0);
        runningTransitions = new WeakReference<>(transitions);
        TransitionManager.runningTransitions.set(runningTransitions);
        return transitions;
    }

}
