/*
 * Closes an alert dialog when one of its buttons is pressed. Actions 0 and 1 cancel it, which also
 * runs any cancel listener set on the dialog, and actions 2 to 4 only dismiss it. Any other action
 * leaves the dialog open.
 */
package com.norvotor.unocoinwallet;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public DialogDismissListener(int action) {
        this.action = action;
    }

    public final int action;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                    dialog.cancel();
                    return;
            }
            case 1: {
                    dialog.cancel();
                    return;
            }
            case 2: {
                    dialog.dismiss();
                return;
            }
            case 3: {
                    dialog.dismiss();
                return;            }
            case 4: {
                dialog.dismiss();
                return;            }
            default: {
                    return;
            }
        }
    }
}
