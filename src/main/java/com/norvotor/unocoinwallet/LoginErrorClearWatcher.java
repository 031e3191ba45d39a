package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * {@link android.text.TextWatcher} that clears the error text of the
 * user name, password and mobile layouts of {@link LoginActivity}
 * whenever the text changes, whatever the variant.
 */
public final class LoginErrorClearWatcher implements TextWatcher {

    public final LoginActivity activity;
    public final int mode;

    public LoginErrorClearWatcher(LoginActivity activity, int variant) {
        this.mode = variant;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The switches here and in beforeTextChanged do nothing in any mode.
        switch (mode) {
            case 2:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 1:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All modes share one body. Any change in a watched field clears the errors on all three
        // layouts, not only on its own layout.
        switch (mode) {
            case 0:
            case 1:
            default:
                activity.userNameLayout.setError(null);
                activity.passwordLayout.setError(null);
                activity.mobileLayout.setError(null);
                break;
        }
    }
}
