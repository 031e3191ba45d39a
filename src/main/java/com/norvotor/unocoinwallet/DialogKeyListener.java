/*
 * Handles keys for a dialog: the back key closes it, and every key event is consumed because each
 * branch returns true. The kind chosen at construction decides what target is. Kinds 0 and 1 treat
 * it as a Dialog and only dismiss it. Any other kind treats it as a DashboardActivity, stores the
 * current time under coupon_count_timer, dismisses its couponDialog and clears that reference.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Date;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * 0 or 1 selects a plain Dialog target. Any other value selects the DashboardActivity coupon
     * path, so target must then be that activity or the cast fails.
     */
    public final int kind;
    public final Object target;

    public DialogKeyListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                Dialog dialog2 = (Dialog) target;
                
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog2.dismiss();
                }

                return true;
            }
            case 1: {
                Dialog dialog3 = (Dialog) target;
                
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog3.dismiss();
                }

                return true;
            }
            default: {
                DashboardActivity dashboardActivity = (DashboardActivity) target;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Epoch milliseconds stored as a string, the same key and format that
                    // PopUpBannerClickListener writes.
                    dashboardActivity.prefs.putString("coupon_count_timer", String.valueOf(new Date().getTime()));
                    dashboardActivity.couponDialog.dismiss();
                    dashboardActivity.couponDialog = null;
                } else {
                    dashboardActivity.getClass();
                }
                return true;
            }
        }
    }
}
