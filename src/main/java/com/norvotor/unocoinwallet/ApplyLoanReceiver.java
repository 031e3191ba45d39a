/*
 * A broadcast receiver whose action code, fixed at construction, decides what happens on the given
 * ApplyLoan screen. Action 0 calls ApplyLoan.finishDoNothing on it, and any other value calls its
 * checkSecretPin.
 */
package com.norvotor.unocoinwallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ApplyLoanReceiver extends BroadcastReceiver {
    public final int action;
    public final ApplyLoan loan;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.action) {
            case 0:
                ApplyLoan.finishDoNothing(this.loan);
                return;
            default:
                int defaultCode = ApplyLoan.DEFAULT_CODE;
                this.loan.checkSecretPin();
        }
    }

    public ApplyLoanReceiver(ApplyLoan loan, int action) {
        this.action = action;
        this.loan = loan;
    }
}
