/*
 * Reacts to broadcasts for RewardsActivity, with mode picking the action.
 */
package com.norvotor.unocoinwallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RewardsReceiver extends BroadcastReceiver {
    public final int mode;
    public final RewardsActivity activity;

    public RewardsReceiver(RewardsActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RewardsActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // Mode 0 checks the secret PIN on every broadcast, whatever it carries.
                activity.checkSecretPin();
                return;
            }
            default: {
                // Other modes act only on intents that carry a statusCode extra, refreshing the
                // countdown before fetching rewards again.
                if (intent.hasExtra("statusCode")) {
                    activity.updateCountdown();
                    activity.fetchRewards();
                }
            }
        }
    }
}
