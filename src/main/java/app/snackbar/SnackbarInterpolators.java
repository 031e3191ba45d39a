package app.snackbar;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class SnackbarInterpolators {

    /**
     * Shared by the slide-in in TopSnackbar and the slide-out in SnackbarHandlerCallback, so both
     * use the same easing.
     */
    public static final FastOutSlowInInterpolator interpolator;

    static {
        Interpolator linearOutSlowInInterpolator = new LinearInterpolator();
        interpolator = new FastOutSlowInInterpolator();
        Interpolator decelerateInterpolator = new DecelerateInterpolator();
    }
}
