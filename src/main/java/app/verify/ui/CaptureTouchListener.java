/*
 * Gives the capture button O press feedback. On ACTION_DOWN it records whether P0 is true and, if
 * so, shrinks O to 80% around its center. On ACTION_UP it scales O back to full size only when
 * that recorded value was true, so a release without a matching shrink never animates. Every path
 * returns false, so the event is never consumed and the view's normal click handling still runs.
 */
package app.verify.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

import com.norvotor.unocoinwallet.ScaleAnimationListener;

/**
 * Touch listener on the capture button.
 * Plays a "scale down" animation on press and a "scale up" on release
 * when the ready flag was set at press time. Ignored while W is set,
 * unless phone tilt is allowed.
 */
public final class CaptureTouchListener implements View.OnTouchListener {

    /**
     * Holds P0 as read at the last ACTION_DOWN. ACTION_UP reads this instead of P0, so if P0
     * changes mid-press the button still either grows back after a shrink or stays untouched.
     */
    public boolean pressed;
    public final HVDocsActivity activity;

    public CaptureTouchListener(HVDocsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        HVDocsActivity docsActivity = this.activity;
        // Returning here also leaves pressed unchanged, so it keeps the value from the previous
        // press.
        if (!docsActivity.f0.isShouldAllowPhoneTilt() && docsActivity.W) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // capture state at time of touch
                this.pressed = docsActivity.P0.get();
                if (docsActivity.P0.get()) {
                    final View button = docsActivity.O;
                    button.clearAnimation();
                    button.clearAnimation();
                    // Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5, so the scaling is
                    // centered on the button; fill-after holds it at 0.8 until the release
                    // animation replaces it.
                    Animation shrink = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, 1, 0.5F, 1, 0.5F);
                    shrink.setDuration(150L);
                    shrink.setInterpolator(new AccelerateInterpolator());
                    shrink.setFillAfter(true);
                    button.startAnimation(shrink);
                    docsActivity.O.startAnimation(shrink);
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (this.pressed) {
                    final View button = docsActivity.O;
                    button.clearAnimation();
                    docsActivity.O.clearAnimation();
                    // Starts at 0.8 to match the fill-after state left by the press, so the button
                    // grows back without a jump.
                    Animation grow = new ScaleAnimation(0.8F, 1F, 0.8F, 1F, 1, 0.5F, 1, 0.5F);
                    grow.setDuration(150L);
                    grow.setInterpolator(new AccelerateInterpolator());
                    grow.setFillAfter(true);
                    grow.setAnimationListener(new ScaleAnimationListener(1));
                    docsActivity.O.startAnimation(grow);
                    button.startAnimation(grow);
                }
                return false;

            // Move, cancel and every other action are ignored.
            default:
                return false;
        }
    }
}
