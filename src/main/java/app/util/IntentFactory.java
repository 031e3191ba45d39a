package app.util;

import android.util.Log;

import co.belrabex.hypersnapsdk.helpers.SdkHelper;

/**
 * Error logging of the KYC capture screens: the error is written to the log under the screen's
 * tag, and the SDK's shared state is returned so the caller can hand it to the error reporter
 * ({@link SdkHelper#errorReporter}) when there is one.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    public static SdkHelper reportError(String tag, Throwable error) {
        Log.e(tag, Log.getStackTraceString(error));
        return SdkHelper.getInstance();
    }
}
