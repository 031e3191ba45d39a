/*
 * Routes each received broadcast to ExchangeActivity according to caseId. Case 0 reports a lost
 * network and case 1 triggers the back handling. Any other case resumes the price subscription,
 * but only when the IS_Network_Available extra is "yes".
 */
package com.norvotor.unocoinwallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public final class ExchangeNetworkReceiver extends BroadcastReceiver {

    public final ExchangeActivity activity;
    public final int caseId;

    public ExchangeNetworkReceiver(ExchangeActivity exchangeActivity, int i) {
        this.caseId = i;
        this.activity = exchangeActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.caseId) {
            case 0:
                this.activity.onNetworkLost();
                return;
            case 1:
                this.activity.handleBack();
                return;
            default:
                ExchangeActivity exchangeActivity = this.activity;
                if (intent.hasExtra("IS_Network_Available")) {
                    String stringExtra = intent.getStringExtra("IS_Network_Available");
                    // getStringExtra gives null if the extra holds no String, so this throws at
                    // once rather than failing later at equals.
                    Objects.requireNonNull(stringExtra);
                    if (stringExtra.equals("yes")) {
                        // The flag is set before socketClient takes the stored subscription, so
                        // subscribePriceChange runs with both already in place.
                        exchangeActivity.shouldSubscribePrice = true;
                        exchangeActivity.socketClient = exchangeActivity.subscription;
                        exchangeActivity.subscribePriceChange();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
