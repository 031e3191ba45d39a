/*
 * Handles four kinds of local broadcast for an ExchangeCoinsFragment, chosen by index. Indices 0
 * to 2 act only when the intent carries a statusCode extra. Index 0 stores the wallet response and
 * refreshes balances, 1 reapplies the ticker and resubscribes to prices, and 2 reloads trading
 * pairs from stored preferences. Any other index watches IS_Network_Available and refreshes the
 * dashboard when it reads "yes".
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.Objects;

import org.json.JSONObject;

import prefs.PreferenceStore;

public final class StatusBroadcastReceiver extends BroadcastReceiver {
    public final int index;
    public final ExchangeCoinsFragment owner;

    public StatusBroadcastReceiver(ExchangeCoinsFragment exchangeCoinsFragment, int i) {
        this.index = i;
        this.owner = exchangeCoinsFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.index) {
            case 0:
                if (intent.hasExtra("statusCode")) {
                    WalletV2Response wallet = (WalletV2Response) intent.getSerializableExtra("WALLET_RESPONSE");
                    ExchangeCoinsFragment exchangeCoinsFragment = this.owner;
                    exchangeCoinsFragment.wallet = wallet;
                    exchangeCoinsFragment.updateBalances();
                    return;
                }
                return;
            case 1:
                if (intent.hasExtra("statusCode")) {
                    this.owner.applyTicker();
                    this.owner.subscribeToPrices();
                    return;
                }
                return;
            case 2:
                ExchangeCoinsFragment aotActivity = this.owner;
                if (intent.hasExtra("statusCode")) {
                    Gson obj = new Gson();
                    PreferenceStore prefrenceManager = aotActivity.session;
                    String jsonString = null;
                    // The stored pairs text goes through JSONObject before Gson parses it. If that
                    // step throws, jsonString stays null, Gson's fromJson returns null, and pairs
                    // becomes null before loadCoins runs.
                    try {
                        JSONObject jsonObject = new JSONObject(prefrenceManager.getString("pairs_from_api"));
                        jsonString = jsonObject.toString();
                    } catch (Exception exception) {
                    }
                    aotActivity.pairs = obj.fromJson(jsonString, PairsResponse.class);
                    aotActivity.loadCoins();
                    return;
                }
                return;
            default:
                if (intent.hasExtra("IS_Network_Available")) {
                    String s = intent.getStringExtra("IS_Network_Available");
                    // If the extra is present but is not a string, getStringExtra yields null and
                    // requireNonNull throws a NullPointerException.
                    Objects.requireNonNull(s);
                    if (s.equals("yes")) {
                        // A detached fragment skips the refresh; otherwise the host activity is
                        // cast to DashboardActivity.
                        if (this.owner.getActivity() == null) {
                            return;
                        }
                        ((DashboardActivity) this.owner.getActivity()).refreshDashboard();
                    }
                }
                return;
        }
    }
}
