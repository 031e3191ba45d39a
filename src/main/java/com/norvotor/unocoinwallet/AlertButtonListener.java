package com.norvotor.unocoinwallet;

import android.content.DialogInterface;

/**
 * OK button of the plain information alerts of ApplyLoan: 0 the liquidation rate answer, 1 the
 * LTV ratio answer. Both only close the alert.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final int type;

    public AlertButtonListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
            case 1:
            default:
                dialog.dismiss();
        }
    }
}
