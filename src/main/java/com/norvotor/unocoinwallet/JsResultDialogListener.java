package com.norvotor.unocoinwallet;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Dialog button listener that cancels the {@link JsResult} in mode {@code 1} and confirms it otherwise. */
public final class JsResultDialogListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int mode;

    public JsResultDialogListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every mode except 1 confirms, so the alert's mode 2 and the confirm dialog's OK mode 0
        // both confirm. Only mode 1 cancels.
        switch (mode) {
            case 0:
            default:
                result.confirm();
                break;
            case 1:
                result.cancel();
                break;
        }
    }
}
