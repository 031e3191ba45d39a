/*
 * Reacts to text edits on the crypto withdrawal screen. Kind 0 enables the amount field whenever
 * its watched field changes, and other kinds reset the percentage buttons when the amount text
 * changes, unless isAmountEdited was set beforehand.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

public final class CryptoWithdrawTextWatcher implements TextWatcher {
    public final int kind;
    public final CryptoWithdrawActivity activity;

    public CryptoWithdrawTextWatcher(CryptoWithdrawActivity cryptoWithdrawActivity, int i) {
        this.kind = i;
        this.activity = cryptoWithdrawActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                // This runs on every change, including one that empties the field.
                this.activity.amountField.setEnabled(true);
                return;
            default:
                // Skip the update once when the flag is set, then clear it.
                if (!this.activity.isAmountEdited) {
                    this.activity.resetPercentButtons();
                }
                // The flag is cleared after the check above, so only the one change that found it
                // set is skipped.
                if (this.activity.isAmountEdited) {
                    this.activity.isAmountEdited = false;
                    return;
                }
                return;
        }
    }
}
