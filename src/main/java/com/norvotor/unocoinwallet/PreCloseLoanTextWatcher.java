/*
 * Clears the errors on both the coin amount and base coin amount layouts of a PreCloseLoan
 * whenever the watched text changes. Action 0 and every other value behave the same. The before
 * and after callbacks do nothing, so the only effect comes from onTextChanged.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

public final class PreCloseLoanTextWatcher implements TextWatcher {

    public final PreCloseLoan loan;

    public final int action;
    public PreCloseLoanTextWatcher(PreCloseLoan loan, int action)
    {
        this.action = action;
        this.loan = loan;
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
                PreCloseLoan preCloseLoan = loan;
                // Setting the error to null on both layouts means that editing either field clears
                // both messages at once.
                preCloseLoan.coinAmountLayout.setError(null);
                preCloseLoan.baseCoinAmountLayout.setError(null);
                return;
            }
            default: { // case 1
                PreCloseLoan preCloseLoan = loan;
                preCloseLoan.coinAmountLayout.setError(null);
                preCloseLoan.baseCoinAmountLayout.setError(null);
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
