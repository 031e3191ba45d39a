package app.verify.utils;

import android.app.Activity;
import android.util.Log;

/** Helpers of the KYC capture screens and their error logs. */
public final class CameraUtils {
    private CameraUtils() {
    }

    /** Whether the activity is still there to show a dialog: neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The error with its stack trace, for the log. */
    public static String getErrorMessage(Throwable error) {
        return Log.getStackTraceString(error);
    }

    /** The error with its stack trace, for the log. */
    public static String stackTraceString(Throwable error) {
        return getErrorMessage(error);
    }
}
