/*
 * Refreshes one part of the dashboard fragment when a broadcast arrives, with the part picked by
 * the eventType fixed at construction: 0 profile and timeline, 1 net worth, 2 coin list, 3
 * balances, and any other value unread messages. Every branch acts only when the intent carries a
 * "statusCode" extra. Payloads are read as Serializable extras under fixed keys and passed to the
 * host's update methods.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;

/**
 * Handles dashboard broadcasts; the event type chosen at construction selects the handling.
 */
public final class DashboardEventReceiver extends BroadcastReceiver {
    /**
     * Branch selector. Values 0 to 3 have their own cases, and all others are treated as the
     * message event.
     */
    public final int eventType;
    public final DashboardFragment host;

    public DashboardEventReceiver(DashboardFragment host, int eventType) {
        super();
        this.eventType = eventType;
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcastIntent;
        DashboardFragment fragment;
        switch (this.eventType) {
            case 0:
                broadcastIntent = intent;
                fragment = this.host;
                ArrayList timelineData = fragment.timelineItems;
                if (broadcastIntent.hasExtra("statusCode")) {
                    UserDetailsResponse userResponse = (UserDetailsResponse) broadcastIntent.getSerializableExtra("PROFILE_RESPONSE");
                    // The timeline is replaced with the activity's verificationSteps only when
                    // that list is non-empty; otherwise the current rows stay. The profile is
                    // applied in both cases.
                    if (!((DashboardActivity) fragment.requireActivity()).verificationSteps.isEmpty()) {
                        // The old size is captured before clear() so the removal notice covers the
                        // rows the adapter still shows. For example, 4 old rows are reported
                        // removed, then 6 new ones inserted.
                        int clearedSize = timelineData.size();
                        timelineData.clear();
                        fragment.timelineAdapter.notifyItemRangeRemoved(0, clearedSize);
                        timelineData.addAll(((DashboardActivity) fragment.requireActivity()).verificationSteps);
                        fragment.timelineAdapter.notifyItemRangeInserted(0, timelineData.size());
                    }
                    fragment.applyUserDetails(userResponse);
                }
                break;
            case 1:
                broadcastIntent = intent;
                if (broadcastIntent.hasExtra("statusCode")) {
                    fragment = this.host;
                    fragment.updateNetWorth();
                }
                break;
            case 2:
                broadcastIntent = intent;
                fragment = this.host;
                // Loads the coin list only while coinModels is empty, so repeated broadcasts do
                // not reload it.
                if (broadcastIntent.hasExtra("statusCode") && fragment.coinModels.isEmpty()) {
                    fragment.loadCoinList();
                }
                break;
            case 3:
                fragment = this.host;
                broadcastIntent = intent;
                if (broadcastIntent.hasExtra("statusCode")) {
                    WalletV2Response walletResponse = (WalletV2Response) broadcastIntent.getSerializableExtra("WALLET_RESPONSE");
                    // Stored on the fragment before updateBalances so that the update reads this
                    // response.
                    fragment.walletResponse = walletResponse;
                    fragment.updateBalances();
                }
                break;
            default:
                fragment = this.host;
                broadcastIntent = intent;
                if (broadcastIntent.hasExtra("statusCode")) {
                    MessageReadResponse msgResponse = (MessageReadResponse) broadcastIntent.getSerializableExtra("MSG_RESPONSE");
                    fragment.updateUnreadMessages(msgResponse);
                }
        }
    }
}
