/*
 * Animation callback with two modes chosen by index: mode 0 calls capture on the CameraFragment
 * held as the FaceActivityHolder's owner once the animation ends, and any other mode shows K of an
 * HVDocsActivity while the animation runs and hides it at the end.
 */
package app.facecapture;

import android.view.animation.Animation;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

public final class AnimationListener implements Animation.AnimationListener {
    public final int index;
    public final Object target;

    public AnimationListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (index) {
            case 0:
                ((CameraFragment) ((FaceActivityHolder) target).owner).capture();
                return;
            // K's visibility goes to 8 (View.GONE) here after being set to 0 (View.VISIBLE) at
            // start, so it gives up its layout space again.
            default:
                ((HVDocsActivity) target).K.setVisibility(8);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        final int index = this.index;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (index) {
            case 0:
                return;
            default:
                ((HVDocsActivity) target).K.setVisibility(0);
        }
    }
}
