/*
 * Closes one of the two bottom sheets of the exchange order screen: index 0 vibrates and dismisses
 * the coin sheet, and any other index cancels the TDS sheet without vibrating.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

public final class ExchangeOrderClickListener implements View.OnClickListener {
    public final ExchangeOrderActivity activity;
    public final int index;

    public ExchangeOrderClickListener(ExchangeOrderActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                activity.vibrate();
                activity.coinBottomSheet.dismiss();
                return;
            default:
                activity.tdsBottomSheet.cancel();
        }
    }
}
