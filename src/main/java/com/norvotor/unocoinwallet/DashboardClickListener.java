/*
 * Handles dashboard taps with an action code chosen at construction. Branches either animate and
 * then hand off to a DashboardRunnable after a delay, open or close one of the activity's bottom
 * sheets, or rebuild the order-type dropdown. All state touched, including the dropdown list, its
 * adapter and the sheets, belongs to DashboardActivity.
 */
package com.norvotor.unocoinwallet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;

public final class DashboardClickListener implements View.OnClickListener {

    public final DashboardActivity dashboard;
    public final int action;
    public DashboardClickListener(DashboardActivity dashboard, int action) {
        this.dashboard = dashboard;
        this.action = action;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            // Hides the close layout and spins the close icon 45 degrees about its centre over 200
            // ms. DashboardRunnable action 5 is posted at 400 ms, so it runs after the animation
            // has finished.
            case 0 -> {

                dashboard.vibrate();
                View thisView = dashboard.liteCloseImage;
                dashboard.liteCloseLayout.setVisibility(View.GONE);

                RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                thisView.startAnimation(rotate);

                new Handler(Looper.getMainLooper()).postDelayed(new DashboardRunnable(dashboard, 5), 400);
            }

            case 1 -> {
                dashboard.vibrate();
                dashboard.subBrokerSheet.dismiss();
            }

            // The action sheet is shown first, and DashboardRunnable action 1 runs 200 ms later on
            // the main thread.
            case 2 -> {
                dashboard.actionSheet.show();
                new Handler(Looper.getMainLooper()).postDelayed(new DashboardRunnable(dashboard, 1), 200);
            }

            // The analytics event is logged on every tap, before the login and permission checks.
            case 3 -> {
                ArrayList<DropDownDataModel> orderList = dashboard.dropDownItems;
                dashboard.vibrate();

                HashMap<String, Object> eHash = new HashMap<>();
                eHash.put("screen_name", "order_history_page");
                HanselTracker.logEvent("goal_reached", "hsl", eHash);

                // A stored token of "0" leads to the login prompt instead of the dropdown.
                if (dashboard.getPrefs().getString("authorized_oauth_token").equals("0")) {
                    dashboard.showLoginPrompt();
                } else {
                    // The order-type dropdown opens only for level-one users or users allowed to
                    // trade; anyone else gets the verification prompt.
                    if (dashboard.isLevelOne || dashboard.canTrade) {
                        dashboard.dropDownTitle.setText(dashboard.getResources().getString(R.string.lblSelectOrderType));
                        // The old size is captured before clearing, so the adapter is told which
                        // rows changed and which were removed or inserted.
                        int tempCount = orderList.size();
                        orderList.clear();
                        orderList.add(new DropDownDataModel(dashboard.getResources().getString(R.string.lblOpenOrders), R.drawable.ic_baseline_hourglass, "open", false, dashboard.pendingOrderCount));
                        orderList.add(new DropDownDataModel(dashboard.getResources().getString(R.string.lblCompletedOrders), R.drawable.ic_icon_transaction_history, "completed", false));
                        int newCount = orderList.size();
                        // Example: with 3 old rows and 2 new, rows 0 to 1 are reported as changed
                        // and 1 row is removed at index 2; with 0 old rows, nothing changes and 2
                        // rows are inserted at 0.
                        dashboard.dropDownAdapter.notifyItemRangeChanged(0, Math.min(tempCount, newCount));
                        if (tempCount > newCount) {
                            dashboard.dropDownAdapter.notifyItemRangeRemoved(newCount, tempCount - newCount);
                        } else if (newCount > tempCount) {
                            dashboard.dropDownAdapter.notifyItemRangeInserted(tempCount, newCount - tempCount);
                        }
                        dashboard.dropDownSheet.show();
                    } else {
                        dashboard.showVerificationPrompt(false);
                    }
                }
            }

            // Action 1 and any code other than 0, 2 and 3 closes a sheet; only this branch closes
            // the dropdown sheet.
            default -> {
                dashboard.vibrate();
                dashboard.dropDownSheet.dismiss();
            }
        }
    }
}
