/*
 * Runs deferred work on the buy/sell stack activity, and the action code chooses the task. Action
 * 0 returns result 101 with a "switch" message and finishes. Action 1 hides the shimmer
 * placeholder and the coin list. Action 2 rebuilds wallet and pair objects from JSON cached in
 * prefs, then reloads coins. Any other value refreshes the rate text from the first order of the
 * list for the current side. Every task reads and writes the activity's public fields directly, so
 * it must run on the thread that owns those views.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONObject;


public final class BuySellStackRunnable implements Runnable {
    public final int action;
    public final BuySellStackActivity activity;

    public BuySellStackRunnable(BuySellStackActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The caller receives result code 101 with extras built from the prefs and the
                // "goingToOtherActivity"/"1" and "message"/"switch" pairs, and the screen then
                // finishes.
                activity.setResult(101, ExtrasBuilder.build(activity.getPrefs(), "goingToOtherActivity", "1", "message", "switch"));
                activity.finish();
                break;
            case 1:
                activity.shimmerView.setVisibility(View.GONE);
                activity.coinsRecycler.setVisibility(View.GONE);
                break;
            case 2:
                // A stored value of "0" for either the token or the wallet counts as absent, and
                // in that case walletResponse is left exactly as it was.
                if (activity.getPrefs().getString("authorized_oauth_token").equals("0") || activity.getPrefs().getString("user_wallet").equals("0")) {
                    //do nothing
                } else {
                    Gson gson1 = new Gson();
                    String walletString = null;
                    try {
                        // The cached text goes through JSONObject first. If it is not valid JSON,
                        // walletString stays null, Gson.fromJson returns null for a null string,
                        // and walletResponse becomes null.
                        JSONObject jsonObject = new JSONObject(activity.getPrefs().getString("user_wallet"));
                        walletString = jsonObject.toString();
                    } catch (Exception e) {
                        //do nothing
                    }
                    activity.walletResponse = gson1.fromJson(walletString, WalletV2Response.class);
                }
                // Pairs are checked separately from the wallet, so they load even when the token
                // or wallet is "0".
                if (activity.getPrefs().getString("pairs_from_api").equals("0")) {
                    //Do nothing
                } else {
                    Gson gson2 = new Gson();
                    String pairString = null;
                    try {
                        JSONObject jsonObject2 = new JSONObject(activity.getPrefs().getString("pairs_from_api"));
                        pairString = jsonObject2.toString();
                    } catch (Exception e) {
                        //do nothing
                    }
                    activity.pairsResponse = gson2.fromJson(pairString, PairsResponse.class);
                    // loadCoins runs only when pair data was cached. It runs after pairsResponse
                    // is assigned, so it sees the new value, which is null when the cached text
                    // failed to parse.
                    activity.loadCoins();
                }
                break;
            default:
                // A "BUY" order reads filteredList and any other orderType reads selectedList. The
                // rate comes from the first element, formatted with the selected coin's base
                // scale, fiat and base coin. If the list is null or empty, or its first rate is
                // null, the equivalent layout is hidden and rate keeps its previous value.
                if (activity.orderType.equals("BUY")) {
                    if (activity.filteredList != null && !activity.filteredList.isEmpty() && ((BuySellOrderModel) activity.filteredList.get(0)).getRate() != null) {
                        activity.equivalentLayout.setVisibility(View.VISIBLE);
                        Double value = ((BuySellOrderModel) activity.filteredList.get(0)).getRate();
                        activity.rate = FormatUtils.formatBaseCoinAmount(activity.selectedCoin.getBase_scale(), value, activity.fiat, activity.selectedCoin.getBase_coin());
                    } else {
                        activity.equivalentLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.selectedList != null && !activity.selectedList.isEmpty() && ((BuySellOrderModel) activity.selectedList.get(0)).getRate() != null) {
                        activity.equivalentLayout.setVisibility(View.VISIBLE);
                        Double value = ((BuySellOrderModel) activity.selectedList.get(0)).getRate();
                        activity.rate = FormatUtils.formatBaseCoinAmount(activity.selectedCoin.getBase_scale(), value, activity.fiat, activity.selectedCoin.getBase_coin());
                    } else {
                        activity.equivalentLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
