/*
 * Handles broadcasts for WalletFragment, and the caseId fixed at construction decides which
 * broadcast an instance serves. Cases 0 to 3 act only when the intent carries a "statusCode"
 * extra. They then store a wallet response, refresh the lock overlay from a profile, load the coin
 * list, or update totals. Any other caseId reacts to network availability by refreshing the
 * dashboard.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.Objects;

public final class FragmentBroadcastReceiver extends BroadcastReceiver {

    public final int caseId;
    public final WalletFragment fragment;
    public FragmentBroadcastReceiver(WalletFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (caseId) {
            case 0:
                if (!intent.hasExtra("statusCode")) break;
                // The response is stored on the fragment before computeBalances runs, since the
                // balances come from that field.
                WalletV2Response walletResponse = (WalletV2Response) intent.getSerializableExtra("WALLET_RESPONSE");
                fragment.walletV2Response = walletResponse;
                fragment.computeBalances();
                break;
            case 1:
                if (!intent.hasExtra("statusCode")) break;
                UserDetailsResponse profileResponse = (UserDetailsResponse) intent.getSerializableExtra("PROFILE_RESPONSE");
                fragment.updateLockOverlay(profileResponse);
                break;
            case 2:
                if (!intent.hasExtra("statusCode")) return;
                // The coin list is loaded only while still empty, so repeated broadcasts do not
                // reload it.
                if (fragment.coinsList.isEmpty()) {
                    fragment.loadCoinList();
                }
                break;
            case 3:
                if (!intent.hasExtra("statusCode")) break;
                fragment.updateTotals();
                break;
            default:
                if (intent.hasExtra("IS_Network_Available")) {
                    String str = intent.getStringExtra("IS_Network_Available");
                    // When the extra is present its value must be non-null, else requireNonNull
                    // throws; a detached fragment skips the refresh.
                    if (Objects.requireNonNull(str).equals("yes") && fragment.getActivity() != null) {
                        ((DashboardActivity) fragment.getActivity()).refreshDashboard();
                    }
                }
                break;
        }
    }
}
