package com.norvotor.unocoinwallet;

import android.view.animation.Animation;

/**
 * Listener of the dashboard's bouncing hint (0) and the capture button's grow animation (1). It
 * holds no view, so the animations run on their own and nothing happens at their start, repeat or
 * end.
 */
public final class ScaleAnimationListener implements Animation.AnimationListener {
    public final int type;

    public ScaleAnimationListener(int type) {
        this.type = type;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
