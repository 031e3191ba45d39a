/*
 * Broadcast receiver for the profile screen. Index 0 passes the held activity to the static
 * ProfileActivity.closeWithoutAction, and any other index asks the activity to check its secret
 * PIN. Only the index decides; the incoming intent is ignored.
 */
package com.norvotor.unocoinwallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ProfileActivityReceiver extends BroadcastReceiver {

    public ProfileActivityReceiver(ProfileActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    public final int index;
    public final ProfileActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (index) {
            case 0 -> ProfileActivity.closeWithoutAction(activity);
            default -> {
                int defaultValue = ProfileActivity.DEFAULT_VALUE;
                activity.checkSecretPin();
            }
        }
    }
}
