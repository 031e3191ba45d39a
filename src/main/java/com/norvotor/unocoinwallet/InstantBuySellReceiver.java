/*
 * Broadcast receiver for the instant buy/sell screen whose index picks the reaction. Index 0 makes
 * the activity finish through finishWithDoNothing, and any other index runs the activity's secret
 * PIN check. The broadcast's own content is not read.
 */
package com.norvotor.unocoinwallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class InstantBuySellReceiver extends BroadcastReceiver {

    public InstantBuySellReceiver(InstantBuySellActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Fixed at construction, so the two reactions need two separate receiver instances.
     */
    public final int index;
    public final InstantBuySellActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (index) {
            case 0 -> {
                int defaultValue = InstantBuySellActivity.DEFAULT_VALUE;
                activity.finishWithDoNothing();
            }
            default -> {
                int defaultValue = InstantBuySellActivity.DEFAULT_VALUE;
                activity.checkSecretPin();
            }
        }
    }
}
