/*
 * An animator listener that acts only when the animation is cancelled. It then sets indicator.f to
 * endProgress truncated to an int, invalidates the view and clears indicator.r. Every other
 * callback, including the two-argument start and end overloads, does nothing.
 */
package progress.indicator;

import android.animation.Animator;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

public final class ProgressAnimatorListener implements Animator.AnimatorListener {
	public final CircularProgressIndicator indicator;
	public final double endProgress;
	
    public ProgressAnimatorListener(final CircularProgressIndicator indicator, final double endProgress) {
        this.indicator = indicator;
        this.endProgress = endProgress;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        final var indicator = this.indicator;
        // The cast truncates toward zero: 72.9 becomes 72 and -3.5 becomes -3.
        indicator.f = (int)endProgress;
        indicator.invalidate();
        // Cleared after the invalidate call, within the same cancel callback.
        indicator.r = null;
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
        // do nothing
    }

	/**
	 * The overloads that take isReverse are also empty, so reversed runs are handled the same way.
	 */
	@Override
	public void onAnimationEnd(final Animator animation, final boolean isReverse) {}

	@Override
	public void onAnimationStart(final Animator animation, final boolean isReverse) {}
}
