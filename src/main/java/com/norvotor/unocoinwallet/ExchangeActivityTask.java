/*
 * Runs one of several follow-up steps on an ExchangeActivity, chosen by the integer given at
 * construction. Values 0 and 1 anchor the sliding panel. Value 2 redraws the balance from the
 * cached wallet JSON and then starts a wallet fetch. Any other value fills an empty price field
 * from the coin model's rate and then refreshes the stats. Each step reads and writes the
 * activity's fields directly, so it must run where the activity's views may be touched.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;


public final class ExchangeActivityTask implements Runnable {
    public final int action;
    public final ExchangeActivity activity;

    public ExchangeActivityTask(ExchangeActivity exchangeActivity, int i) {
        this.action = i;
        this.activity = exchangeActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                return;
            case 1:
                this.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                return;
            case 2: {
                ExchangeActivity exchangeActivity = this.activity;
                // A cached value of "0" skips only the cached redraw; fetchWallets below still
                // runs in both cases.
                if (!exchangeActivity.prefs15.getString("user_wallet").equals("0")) {
                    Gson gson = new Gson();
                    String walletJson = null;
                    try {
                        walletJson = new JSONObject(exchangeActivity.prefs15.getString("user_wallet")).toString();
                    } catch (Exception e) {
                        // a malformed cached wallet leaves the JSON string null
                    }
                    // If the cached string is not valid JSON, walletJson stays null, Gson's
                    // fromJson returns null for it, and updateBalance receives null.
                    exchangeActivity.updateBalance(gson.fromJson(walletJson, WalletV2Response.class));
                }
                exchangeActivity.fetchWallets();
                return;
            }
            default: {
                ExchangeActivity exchangeActivity = this.activity;
                // Only an empty price field is overwritten, so a price the user typed survives; a
                // non-numeric rate string makes parseDouble throw NumberFormatException.
                if (InputUtils.isEmpty(exchangeActivity.priceField)) {
                    Double rate = Double.parseDouble(exchangeActivity.coinModel.getRate());
                    exchangeActivity.priceField.setText(FormatUtils.formatBaseCoinAmount(exchangeActivity.coinModel.getBase_scale(), rate, exchangeActivity.fiatCurrency, exchangeActivity.baseCoin));
                }
                exchangeActivity.updateStats();
                return;
            }
        }
    }
}
