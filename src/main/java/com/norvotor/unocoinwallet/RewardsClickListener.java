/*
 * Handles clicks on RewardsActivity according to caseId. Case 0 clears the rewards and coin list,
 * blocks touches, shows the loader and requests all coin reward totals. Any other case dismisses
 * the bottom sheet.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public final class RewardsClickListener implements View.OnClickListener {

    public final RewardsActivity activity;
    public final int caseId;

    public RewardsClickListener(RewardsActivity rewardsActivity, int i) {
        this.caseId = i;
        this.activity = rewardsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                activity.clearRewards();
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loader.setVisibility(View.VISIBLE);
                ArrayList<?> coins = activity.coinList;
                // The size is read before clear, so notifyItemRangeRemoved reports the rows that
                // were actually removed; read afterwards it would be zero.
                int length = coins.size();
                coins.clear();
                activity.coinAdapter.notifyItemRangeRemoved(0, length);
                // The stored OAuth token is sent as a Bearer header, and RewardsCallback case 2
                // receives the reply.
                activity.taxApi.getAllCoinTotalRewards("Bearer " + activity.prefs.getString("authorized_oauth_token")).enqueue(new RewardsCallback(activity, 2));
                return;
            default:
                activity.bottomSheet.dismiss();
                return;
        }
    }
}
