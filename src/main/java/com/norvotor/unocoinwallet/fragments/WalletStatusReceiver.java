/*
 * Broadcast receiver whose type selects one of three reactions for a FavoriteCoinsFragment. Type 0
 * stores the wallet response carried by the intent and refreshes balances. Type 1 reapplies market
 * prices. Any other value reloads the dashboard when the network is reported available. Types 0
 * and 1 act only on intents that carry a statusCode extra.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.Objects;

/**
 * A BroadcastReceiver which passes wallet responses, status updates and network availability
 * events on to the {@link FavoriteCoinsFragment}.
 */
public final class WalletStatusReceiver extends BroadcastReceiver {

    public final int type;
    public final FavoriteCoinsFragment fragment;

    public WalletStatusReceiver(FavoriteCoinsFragment favoriteCoinsFragment, int i) {
        type = i;
        fragment = favoriteCoinsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                if (intent.hasExtra("statusCode")) {
                    // The cast expects WALLET_RESPONSE to hold a WalletV2Response; if that extra
                    // is missing, the fragment's response is set to null before updateBalances
                    // runs.
                    WalletV2Response walletV2Response = (WalletV2Response) intent.getSerializableExtra("WALLET_RESPONSE");
                    fragment.walletResponse = walletV2Response;
                    fragment.updateBalances();
                }
                break;
            case 1:
                if (intent.hasExtra("statusCode")) {
                    fragment.applyMarketPrices();

                }
                break;
            default:
                if (intent.hasExtra("IS_Network_Available")) {
                    String networkAvailable = intent.getStringExtra("IS_Network_Available");
                    // If the extra is present but holds no string, this throws a
                    // NullPointerException and the switch is never reached.
                    Objects.requireNonNull(networkAvailable);
                    switch (networkAvailable) {
                        // Only "yes" does anything, and only while the fragment is attached; it
                        // then falls through into the empty "no" and default cases, so every other
                        // value is ignored.
                        case "yes":

                            if (fragment.getActivity() != null)
                                ((DashboardActivity) fragment.getActivity()).refreshDashboard();

                        case "no":
                        default:
                            break;
                    }

                }
                break;
        }
    }
}
