package app.snackbar;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.interpolator.InterpolatorImpl;

public abstract class SnackbarInterpolators {

    /**
     * Shared by the slide-in in Snackbar2 and the slide-out in SnackbarHandlerCallback, so both
     * use the same easing.
     */
    public static final InterpolatorImpl interpolator;

    static {
        Interpolator linearOutSlowInInterpolator = new LinearInterpolator();
        interpolator = new InterpolatorImpl(1);
        Interpolator decelerateInterpolator = new DecelerateInterpolator();
    }
}
