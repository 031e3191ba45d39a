/*
 * Runnable that carries out one step of the SecretPin screen's PIN flow, chosen by mode, changing
 * that screen's fields and views directly. Mode 0 and any value outside 0 to 4 reset the six dots
 * and prompt for a new PIN, 3 keeps the first entry and asks for confirmation, 4 saves the PIN
 * when both entries match, 2 checks an entry against the stored passcode_key and counts down
 * maxTries, and 1 starts the authHelper prompt. enteredPin and firstPin are shared between modes,
 * so 3 must run before 4 for its comparison to hold. Mode 2 itself posts a mode-5 runnable, which
 * runs the default branch.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;


import java.util.Objects;

public final class SecretPinRunnable implements Runnable {
    /**
     * Selects the step; every value not in 0 to 4, such as the 5 posted from mode 2, runs the
     * default branch.
     */
    public final int mode;
    public final SecretPin pin;
    public SecretPinRunnable(SecretPin pin, int mode) {
        this.mode = mode;
        this.pin = pin;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SecretPin secretPin = pin;
                // Both entries are cleared, so a new set-PIN round starts with nothing to confirm
                // against.
                secretPin.enteredPin = "";
                secretPin.firstPin = "";
                secretPin.contentView.setText(
                        secretPin.getResources()
                                .getString(R.string.setPasscodeMsg)
                );

                secretPin.pinDot1.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot2.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot3.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot4.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot5.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot6.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                // Slides in from the left, while the confirm and change steps slide in from the
                // right.
                secretPin.pinLayout.startAnimation(
                        SecretPin.slideInFromLeft());
                secretPin.contentView.startAnimation(
                        SecretPin.slideInFromLeft());
                secretPin.errorView.setVisibility(View.GONE);
                break;
            }

            case 1: {
                SecretPin secretPin = pin;
                // Hands off to authHelper with the screen's promptInfo; no PIN state changes here.
                secretPin.authHelper.authenticate(secretPin.promptInfo);
                break;
            }

            case 2: {
                SecretPin secretPin = pin;
                // Compares the stored passcode_key string with the digits entered so far.
                String pinFromSavedPref =
                        secretPin.prefs.getString("passcode_key");
                int tryAttempts;
                if (pinFromSavedPref.equals(secretPin.enteredPin)) {
                    // When the screen was opened with SRC set to PROFILE, a correct PIN switches
                    // to the change-PIN step after 100 ms on a new Handler instead of finishing.
                    if (secretPin.getIntent().hasExtra("SRC") &&
                            Objects.equals(secretPin.getIntent().getStringExtra("SRC"), "PROFILE")) {
                        new Handler().postDelayed(new SecretPinRunnable(secretPin, 5), 100);
                    } else {
                        // Otherwise the screen finishes with result code 999 and data built by
                        // ExtrasBuilder from prefs plus max_tries=5 and message=success.
                        secretPin.prefs.putString("goingToOtherActivity", "1");
                        secretPin.setResult(999,
                                ExtrasBuilder.build(secretPin.prefs,
                                        "max_tries", "5",
                                        "message", "success"));
                        secretPin.finish();
                    }
                } else {
                    // maxTries is decremented in place and tryAttempts holds the new value: from
                    // 3, a wrong entry leaves 2.
                    tryAttempts = --secretPin.maxTries;

                    // Reaching zero ends the screen with result 999 and message logout instead of
                    // showing another error.
                    if (tryAttempts <= 0) {
                        secretPin.prefs.putString("goingToOtherActivity", "1");
                        secretPin.setResult(999,
                                ExtrasBuilder.build(secretPin.prefs,
                                        "max_tries", "5",
                                        "message", "logout"));
                        secretPin.finish();
                    } else {
                        String messageString;
                        // The remaining count is stored as a string under max_tries.
                        secretPin.prefs.putString(
                                "max_tries",
                                String.valueOf(tryAttempts));

                        secretPin.enteredPin = "";
                        secretPin.pinDot1.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        secretPin.pinDot2.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        secretPin.pinDot3.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        secretPin.pinDot4.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        secretPin.pinDot5.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        secretPin.pinDot6.setBackground(androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));
                        Animation shakeAnim = AnimationUtils.loadAnimation(secretPin, R.anim.shake);
                        secretPin.pinLayout.startAnimation(shakeAnim);
                        // The wording depends on how many tries are left: at 1 the fixed
                        // last-chance string is shown; otherwise the plural resource is formatted
                        // with the count, e.g. 2, and rendered through Html.fromHtml.
                        if (secretPin.maxTries == 1) {
                            messageString = secretPin.getResources().
                                    getString(R.string.errorWrongPinLastTime);
                            secretPin.errorView.setText(messageString);
                        } else {
                            messageString = secretPin.getResources()
                                    .getQuantityString(
                                            R.plurals.lblWrongPin,
                                            secretPin.maxTries,
                                            Integer.valueOf(secretPin.maxTries)
                                    );

                            secretPin.errorView.setText(Html.fromHtml(messageString));
                        }
                        secretPin.errorView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            case 3: {
                SecretPin secretPin = pin;
                // The first entry moves to firstPin and enteredPin is emptied, so the confirmation
                // is collected from scratch.
                secretPin.firstPin = secretPin.enteredPin;
                secretPin.enteredPin = "";
                secretPin.contentView.setText(
                        secretPin
                                .getResources()
                                .getString(R.string.confirmPasscodeMsg)
                );

                //clear old dots

                secretPin.pinDot1.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot2.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot3.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot4.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot5.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinDot6.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                                secretPin,
                                R.drawable.ic_circle_outline
                        )
                );

                secretPin.pinLayout.startAnimation(
                        SecretPin.slideInFromRight());

                secretPin.contentView.startAnimation(
                        SecretPin.slideInFromRight());

                break;
            }

            case 4: {
                SecretPin secretPin = pin;
                // The confirmation is compared with the firstPin saved by mode 3.
                if (secretPin.enteredPin.equals(secretPin.firstPin)) {
                    secretPin.prefs.putString(
                            "passcode_key",
                            secretPin.enteredPin
                    );

                    // A successful set stores the new passcode_key and resets max_tries to "5"
                    // before finishing with result 999.
                    secretPin.prefs.putString("max_tries", "5");

                    secretPin.setResult(999,
                            ExtrasBuilder.build(secretPin.prefs,
                                    "goingToOtherActivity", "1",
                                    "message", "success")
                    );

                    secretPin.finish();
                } else {
                    // Only enteredPin is cleared on a mismatch, so firstPin stays and the next
                    // attempt is again compared with the first entry.
                    secretPin.enteredPin = "";

                    //mark dots to show error
                    secretPin.pinDot1.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    secretPin.pinDot2.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    secretPin.pinDot3.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    secretPin.pinDot4.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    secretPin.pinDot5.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    secretPin.pinDot6.setBackground(
                            androidx.core.content.ContextCompat.getDrawable(secretPin, R.drawable.ic_circle_error));

                    //show error
                    secretPin.errorView.setText(
                            secretPin.getResources()
                                    .getString(R.string.errorPasscodeMismatch)
                    );

                    secretPin.errorView.setVisibility(View.VISIBLE);

                    //shake
                    Animation shakeAnim = AnimationUtils.loadAnimation(secretPin, R.anim.shake);
                    secretPin.pinLayout.startAnimation(shakeAnim);
                }

                break;
            }

            default: {
                SecretPin secretPin = pin;
                // Marks the screen as changing an existing PIN; unlike mode 0, firstPin is not
                // cleared here.
                secretPin.changingPasscode = true;

                secretPin.enteredPin = "";
                secretPin.contentView.setText(
                        secretPin.getResources().getString(R.string.setPasscodeMsg)
                );

                secretPin.pinDot1.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));
                secretPin.pinDot2.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));
                secretPin.pinDot3.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));
                secretPin.pinDot4.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));
                secretPin.pinDot5.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));
                secretPin.pinDot6.setBackground(androidx.core.content.ContextCompat.getDrawable(
                        secretPin,
                        R.drawable.ic_circle_outline
                ));

                secretPin.pinLayout.startAnimation(
                        SecretPin.slideInFromRight());

                secretPin.contentView.startAnimation(
                        SecretPin.slideInFromRight());

                // Hides any wrong-PIN message left over from the verification step.
                secretPin.errorView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
