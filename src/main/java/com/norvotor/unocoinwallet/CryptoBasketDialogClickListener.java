/*
 * Routes button taps from a crypto basket dialog back to its CryptoBasketCoinsSplit, with the
 * action chosen at construction. Action 0 just closes the dialog, and action 1 clears the failed
 * coins and finishes with success. Any other value cancels the dialog and places the order.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.view.View;

public final class CryptoBasketDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final CryptoBasketCoinsSplit split;
    public final int action;
    public CryptoBasketDialogClickListener(CryptoBasketCoinsSplit split, Dialog dialog, int action)
    {
        this.action = action;
        this.split = split;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                CryptoBasketCoinsSplit basketSplit = split;
                basketSplit.vibrate();
                dialog.dismiss();
                return;
            }
            case 1: {
                CryptoBasketCoinsSplit basketSplit = split;
                basketSplit.vibrate();
                // failedCoins is emptied before finishWithSuccess runs, so finishing sees no
                // failed coins.
                basketSplit.failedCoins.clear();
                dialog.dismiss();
                basketSplit.finishWithSuccess();
                return;
            }
            default: { // case 2
                CryptoBasketCoinsSplit basketSplit = split;
                // cancel() rather than dismiss(), so any cancel listener on the dialog also fires;
                // unlike the other branches, this one does not vibrate.
                dialog.cancel();
                basketSplit.placeOrder();
                return;
            }
        }
    }
}
