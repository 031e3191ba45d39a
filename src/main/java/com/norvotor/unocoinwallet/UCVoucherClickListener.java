/*
 * Handles the two voucher screen buttons: code 0 starts a purchase through the activity, and any
 * other code opens the redeem screen.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class UCVoucherClickListener implements View.OnClickListener {

    public final UCVoucherActivity activity;
    public final int action;
    public UCVoucherClickListener(UCVoucherActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            case 0 -> activity.openPurchase("PURCHASE", null);

            // The activity's fiat is passed to UCVoucherRedeemActivity, and goingToOtherActivity
            // is set to "1" before launching.
            default -> {
                activity.getPrefs().putString("goingToOtherActivity", "1");
                Intent i = new Intent(activity, UCVoucherRedeemActivity.class);
                i.putExtra("fiat", activity.fiat);
                activity.activityLauncher.launch(i);
            }
        }
    }
}
