/*
 * Clears the input errors of an UpdateKYC screen on each text change of a watched field, through
 * the static clearInputErrors. Action 0 and any other value do the same. beforeTextChanged and
 * afterTextChanged do nothing.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

public final class UpdateKycTextWatcher implements TextWatcher {

    public final UpdateKYC kyc;
    public final int action;
    public UpdateKycTextWatcher(UpdateKYC kyc, int action)
    {
        this.action = action;
        this.kyc = kyc;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (action) {
            case 0: { break; }
            default: { break; }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (action) {
            case 0: {
                UpdateKYC updateKyc = kyc;
                // The screen is passed to the static helper, so the watcher holds no state beyond
                // the screen and the action.
                UpdateKYC.clearInputErrors(updateKyc);
                return;
            }
            default: { // case 1
                UpdateKYC updateKyc = kyc;
                UpdateKYC.clearInputErrors(updateKyc);
                return;
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (action) {
            case 0: { break; }
            default: { break; }
        }
    }
}
