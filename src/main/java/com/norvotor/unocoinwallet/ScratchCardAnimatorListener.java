/*
 * Drives scratch card animation frames: code 0 scales the activity's card container, and any other
 * code writes the animated value with a percent sign into a TextView. The target must match the
 * code, since it is cast on every frame.
 */
package com.norvotor.unocoinwallet;

import android.animation.ValueAnimator;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

public final class ScratchCardAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final KeyEvent.Callback target;
    public final int action;
    public ScratchCardAnimatorListener(KeyEvent.Callback target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {

        // For code 0 the animated value must be a Float; the same value is applied to X and Y, so
        // the card scales evenly. For other codes a value of 42 shows as "42%".
        if (action == 0) {
            ((ScratchCardActivity) target).cardContainer.setScaleX((Float) animator.getAnimatedValue());
            ((ScratchCardActivity) target).cardContainer.setScaleY((Float) animator.getAnimatedValue());
        } else {
            ((TextView) target).setText(Html.fromHtml(animator.getAnimatedValue()+"%"));
        }
    }
}
