/*
 * Provides backspace navigation across the six OTP input boxes. For positions 0 to 4, a DEL key
 * press when box position+2 is empty moves focus back to box position+1 and puts the cursor after
 * its text. These cases always return false, so the key event is not consumed and the field still
 * handles it normally. Any other position passes the call unchanged to io.hansel.h0.t_2.d with
 * target cast to that type.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import java.util.Objects;

public final class OtpKeyListener implements View.OnKeyListener {
    /**
     * Positions 0 to 4 pair box N+2 (checked) with box N+1 (focused). For example, position 2
     * checks otpDigit4 and focuses otpDigit3.
     */
    public final int position;
    /**
     * Typed as Object because the default case casts it to a different class than OTPActivity.
     */
    public final Object target;

    public OtpKeyListener(Object target, int position) {
        this.position = position;
        this.target = target;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.position) {
            case 0:
                OTPActivity activity = (OTPActivity) target;
                // Only KEYCODE_DEL triggers anything. Other keys go straight to return false.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Editable text = activity.otpDigit2.getText();
                    // Throws NullPointerException if the box's Editable is null.
                    Objects.requireNonNull(text);
                    // Trimming means a box holding only spaces also counts as empty and triggers
                    // the move.
                    if (text.toString().trim().isEmpty()) {
                        activity.otpDigit1.requestFocus();
                        if (!(activity.otpDigit1.getText() == null)) {
                            // Setting the selection to the text length puts the cursor at the end.
                            // For example, "7" gives position 1, ready for the next delete.
                            activity.otpDigit1.setSelection(activity.otpDigit1.getText().toString().length());
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so normal key handling still runs
                // after the focus change.
                return false;
            case 1:
                activity = (OTPActivity) target;
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Editable text = activity.otpDigit3.getText();
                    Objects.requireNonNull(text);
                    if (text.toString().trim().isEmpty()) {
                        activity.otpDigit2.requestFocus();
                        if (!(activity.otpDigit2.getText() == null)) {
                            activity.otpDigit2.setSelection(activity.otpDigit2.getText().toString().length());
                        }
                    }
                }
                return false;
            case 2:
                activity = (OTPActivity) target;
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Editable text = activity.otpDigit4.getText();
                    Objects.requireNonNull(text);
                    if (text.toString().trim().isEmpty()) {
                        activity.otpDigit3.requestFocus();
                        if (!(activity.otpDigit3.getText() == null)) {
                            activity.otpDigit3.setSelection(activity.otpDigit3.getText().toString().length());
                        }
                    }
                }
                return false;
            case 3:
                activity = (OTPActivity) target;
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Editable text = activity.otpDigit5.getText();
                    Objects.requireNonNull(text);
                    if (text.toString().trim().isEmpty()) {
                        activity.otpDigit4.requestFocus();
                        if (!(activity.otpDigit4.getText() == null)) {
                            activity.otpDigit4.setSelection(activity.otpDigit4.getText().toString().length());
                        }
                    }
                }
                return false;
            case 4:
                activity = (OTPActivity) target;
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Editable text = activity.otpDigit6.getText();
                    Objects.requireNonNull(text);
                    if (text.toString().trim().isEmpty()) {
                        activity.otpDigit5.requestFocus();
                        if (!(activity.otpDigit5.getText() == null)) {
                            activity.otpDigit5.setSelection(activity.otpDigit5.getText().toString().length());
                        }
                    }
                }
                return false;
            default:
                // The delegate's return value decides whether the event is consumed.
                return io.hansel.h0.t_2.d((io.hansel.h0.t_2) target, v, keyCode, event);
        }

    }
}
