/*
 * Moves focus between the six single-digit OTP fields of OTPActivity as digits are typed or
 * deleted. There is one watcher per field, and the mode gives the field's position, 0 for the
 * first up to 5 for the sixth. Only onTextChanged does work; the before and after callbacks go to
 * empty methods. Each handler reads its field's text from the activity rather than from the
 * callback arguments, and keeps a boolean on the activity that records whether that field holds a
 * digit. Filling a field moves focus forward and sets its flag, and clearing it moves focus back
 * and resets the flag.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

public final class OtpTextWatcher implements TextWatcher {

    /**
     * Must match the field this watcher is attached to, because each handler reads the activity's
     * field by position and ignores the text passed in. Values above 4 all go to the sixth-field
     * handler.
     */
    public final int mode;
    public final OTPActivity activity;

    public OtpTextWatcher(OTPActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        switch (mode) {
            case 0:
                beforeFirstFieldChanged(charSequence, i, i1, i2);
                break;
            case 1:
                beforeSecondFieldChanged(charSequence, i, i1, i2);
                break;
            case 2:
                beforeThirdFieldChanged(charSequence, i, i1, i2);
                break;
            case 3:
                beforeFourthFieldChanged(charSequence, i, i1, i2);
                break;
            case 4:
                beforeFifthFieldChanged(charSequence, i, i1, i2);
                break;
            default:
                beforeSixthFieldChanged(charSequence, i, i1, i2);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        switch (mode) {
            case 0:
                onFirstFieldChanged0(charSequence, i, i1, i2);
                break;
            case 1:
                onSecondFieldChanged(charSequence, i, i1, i2);
                break;
            case 2:
                onThirdFieldChanged(charSequence, i, i1, i2);
                break;
            case 3:
                onFourthFieldChanged(charSequence, i, i1, i2);
                break;
            case 4:
                onFifthFieldChanged(charSequence, i, i1, i2);
                break;
            default:
                onSixthFieldChanged(charSequence, i, i1, i2);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                onFirstFieldEdited(editable);
                break;
            case 1:
                onSecondFieldEdited(editable);
                break;
            case 2:
                onThirdFieldEdited(editable);
                break;
            case 3:
                onFourthFieldEdited(editable);
                break;
            case 4:
                onFifthFieldEdited(editable);
                break;
            default:
                onSixthFieldEdited(editable);
                break;
        }

    }


    /**
     * Two checks run in order. The first fires when the flag is false and the field holds one
     * character; the second fires when the flag is true and the field is empty. After the first
     * check sets the flag, the second sees a one-character field and does nothing, so a single
     * change never both advances and retreats. Text is trimmed, so a lone space counts as empty,
     * and two or more characters match neither check.
     */
    private void onFirstFieldChanged0(CharSequence charSequence, int i, int i1, int i2) {

        if (!activity.resendPending) {
            // Throws NullPointerException at once if the field has no Editable.
            Objects.requireNonNull(activity.otpDigit1.getText());
            if (activity.otpDigit1.getText().toString().trim().length() == 1) {

                //here, after we introduced something in the EditText we get the focus on the next one
                activity.otpDigit2.requestFocus();
                activity.resendPending = true;
            }
        }
        // There is no earlier field, so clearing the first field keeps focus on it. Resetting
        // resendPending lets the next digit advance again.
        if (activity.resendPending) {
            Objects.requireNonNull(activity.otpDigit1.getText());
            if (activity.otpDigit1.getText().toString().trim().isEmpty()) {
                activity.otpDigit1.requestFocus();
                activity.resendPending = false;
            }
        }

    }

    /**
     * Same pattern with submitting as the flag. For example, typing 4 into the empty second field
     * moves focus to the third and sets submitting; deleting it later moves focus back to the
     * first and clears submitting.
     */
    private void onSecondFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!activity.submitting) {
            Objects.requireNonNull(activity.otpDigit2.getText());
            if (activity.otpDigit2.getText().toString().trim().length() == 1) {
                activity.otpDigit3.requestFocus();
                activity.submitting = true;
            }
        }
        if (activity.submitting) {
            Objects.requireNonNull(activity.otpDigit2.getText());
            if (activity.otpDigit2.getText().toString().trim().isEmpty()) {
                activity.otpDigit1.requestFocus();
                activity.submitting = false;
            }
        }
    }

    /**
     * Third field, with autoFillEnabled as its flag, moving between the second and fourth fields.
     */
    private void onThirdFieldChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (!activity.autoFillEnabled) {
            Objects.requireNonNull(activity.otpDigit3.getText());
            if (activity.otpDigit3.getText().toString().trim().length() == 1) {
                activity.otpDigit4.requestFocus();
                activity.autoFillEnabled = true;
            }
        }
        if (activity.autoFillEnabled) {
            Objects.requireNonNull(activity.otpDigit3.getText());
            if (activity.otpDigit3.getText().toString().trim().isEmpty()) {
                activity.otpDigit2.requestFocus();
                activity.autoFillEnabled = false;
            }
        }

    }

    /**
     * Fourth field, with hasRequested as its flag, moving between the third and fifth fields.
     */
    private void onFourthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (!activity.hasRequested) {
            Objects.requireNonNull(activity.otpDigit4.getText());
            if (activity.otpDigit4.getText().toString().trim().length() == 1) {
                activity.otpDigit5.requestFocus();
                activity.hasRequested = true;
            }
        }
        if (activity.hasRequested) {
            Objects.requireNonNull(activity.otpDigit4.getText());
            if (activity.otpDigit4.getText().toString().trim().isEmpty()) {
                activity.otpDigit3.requestFocus();
                activity.hasRequested = false;
            }
        }

    }

    /**
     * Fifth field, with isVerifying as its flag, moving between the fourth and sixth fields.
     */
    private void onFifthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!activity.isVerifying) {
            Objects.requireNonNull(activity.otpDigit5.getText());
            if (activity.otpDigit5.getText().toString().trim().length() == 1) {
                activity.otpDigit6.requestFocus();
                activity.isVerifying = true;
            }
        }
        if (activity.isVerifying) {
            Objects.requireNonNull(activity.otpDigit5.getText());
            if (activity.otpDigit5.getText().toString().trim().isEmpty()) {
                activity.otpDigit4.requestFocus();
                activity.isVerifying = false;
            }
        }

    }

    /**
     * The last field has no next one, so a digit keeps focus on it while still setting isLoading.
     * Clearing it moves focus back to the fifth field.
     */
    private void onSixthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!activity.isLoading) {
            Objects.requireNonNull(activity.otpDigit6.getText());
            if (activity.otpDigit6.getText().toString().trim().length() == 1) {
                activity.otpDigit6.requestFocus();
                activity.isLoading = true;
            }
        }
        if (activity.isLoading) {
            Objects.requireNonNull(activity.otpDigit6.getText());
            if (activity.otpDigit6.getText().toString().trim().isEmpty()) {
                activity.otpDigit5.requestFocus();
                activity.isLoading = false;
            }
        }

    }


    /**
     * The before and after hooks are empty; all focus handling happens in onTextChanged.
     */
    private void beforeFirstFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void beforeSecondFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void beforeThirdFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void beforeFourthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void beforeFifthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void beforeSixthFieldChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    private void onFirstFieldEdited(Editable editable) {
    }

    private void onSecondFieldEdited(Editable editable) {
    }

    private void onThirdFieldEdited(Editable editable) {
    }

    private void onFourthFieldEdited(Editable editable) {
    }

    private void onFifthFieldEdited(Editable editable) {
    }

    private void onSixthFieldEdited(Editable editable) {
    }
}
