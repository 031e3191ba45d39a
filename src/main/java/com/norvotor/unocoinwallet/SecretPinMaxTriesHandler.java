/*
 * Biometric prompt callback for the secret PIN screen. On successful authentication it fills all
 * six PIN dots, sets goingToOtherActivity in the preferences, and finishes the screen with result
 * 999, passing max_tries=5 and message=success. Only success is overridden, so failures and errors
 * fall back to AuthenticationCallback's empty default methods.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.core.content.ContextCompat;


public final class SecretPinMaxTriesHandler extends androidx.biometric.BiometricPrompt.AuthenticationCallback {

    public SecretPinMaxTriesHandler(SecretPin activity) {
        this.activity = activity;
    }

    public final SecretPin activity;

    @Override
    public final void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
        // All six dots are drawn filled before the screen closes, so the display shows a complete
        // PIN on success.
        activity.pinDot1.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot2.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot3.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot4.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot5.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot6.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.prefs.putString("goingToOtherActivity", "1");
        // The result pairs are max_tries and message, not the goingToOtherActivity pair, which is
        // already written to prefs just above.
        activity.setResult(999, ExtrasBuilder.build(activity.prefs, "max_tries", "5", "message", "success"));
        activity.finish();
    }
}
