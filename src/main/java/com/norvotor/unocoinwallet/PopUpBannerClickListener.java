/*
 * Handles the dashboard's pop-up and coupon banner buttons; the action decides which button. Every
 * action sets pop_up_action to CANCEL or PROCEED in the shared params map and logs it as "Pop up
 * banner" before closing anything. Actions 0 and 1 cancel popupDialog, and 1 then opens coupons.
 * Action 2 and higher values vibrate, stamp coupon_count_timer with the current time and dismiss
 * couponDialog. After that, 2 clears the reference and the others open coupons.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import java.util.Date;
import java.util.HashMap;

public final class PopUpBannerClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardActivity activity;
    /**
     * The map passed in, not a copy, so each click overwrites pop_up_action in the caller's map
     * too.
     */
    public final HashMap params;

    public PopUpBannerClickListener(DashboardActivity activity, HashMap params, int action) {
        this.action = action;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        HashMap params = this.params;
        DashboardActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.getClass();
                params.put("pop_up_action", "CANCEL");
                activity.trackEventWithParams("Pop up banner", params);
                activity.popupDialog.cancel();
                return;
            }
            case 1: {
                activity.getClass();
                params.put("pop_up_action", "PROCEED");
                activity.trackEventWithParams("Pop up banner", params);
                activity.popupDialog.cancel();
                activity.openCoupons();
                return;
            }
            case 2: {
                activity.vibrate();
                params.put("pop_up_action", "CANCEL");
                activity.trackEventWithParams("Pop up banner", params);
                activity.prefs.putString("coupon_count_timer", String.valueOf(new Date().getTime()));
                activity.couponDialog.dismiss();
                activity.couponDialog = null;
                return;
            }
            default: {
                activity.vibrate();
                params.put("pop_up_action", "PROCEED");
                activity.trackEventWithParams("Pop up banner", params);
                activity.prefs.putString("coupon_count_timer", String.valueOf(new Date().getTime()));
                activity.couponDialog.dismiss();
                activity.openCoupons();
                return;
            }
        }
    }
}
