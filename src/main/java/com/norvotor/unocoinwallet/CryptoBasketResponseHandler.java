/*
 * Retrofit callback for the crypto basket screen, where `type` picks which of three responses it
 * handles: 0 stores and shows the wallet, 1 fills each basket coin's ticker fields and then draws
 * the chart, and any other value loads basket performance. Every response and failure path first
 * hides the activity's `loaderIcon`. All state lives on `CryptoBasketInvestment`:
 * `basketCoinDetails` is read, `coinsInCMC` is appended to, and `fiat` chooses the ticker keys.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class CryptoBasketResponseHandler implements retrofit2.Callback {
    /**
     * Chosen by the creator and read by both callbacks: 0 is the wallet, 1 the tickers, and any
     * other value the performance data.
     */
    public final int type;
    public final CryptoBasketInvestment activity;

    public CryptoBasketResponseHandler(CryptoBasketInvestment cryptoBasketInvestment, int i) {
        this.type = i;
        this.activity = cryptoBasketInvestment;
    }

    @Override
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        CryptoBasketInvestment cryptoBasketInvestment = this.activity;
        switch (this.type) {
            case 0:
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                return;
            case 1:
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                return;
            default:
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                cryptoBasketInvestment.performLayout.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response result) {
        CryptoBasketInvestment cryptoBasketInvestment = this.activity;
        switch (this.type) {
            case 0: {
                Response response = result.raw();
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                // When the activity has no Application object, nothing is saved or shown; only the
                // loader is hidden.
                if (cryptoBasketInvestment.getApplication() != null) {
                    Object body = result.body();
                    // The wallet is saved only if the raw response is successful and
                    // `handleErrorResponse` also returns true; within the successful range, only
                    // 200 and 201 go on.
                    if (response.isSuccessful() && cryptoBasketInvestment.handleErrorResponse(response.code(), result.errorBody())) {
                        int code = response.code();
                        if (code == 200 || code == 201) {
                            // The body is cached in prefs under "user_wallet" before the same
                            // object is cast to `WalletV2Response` for display.
                            UiUtils.INSTANCE.saveAsJson(body, cryptoBasketInvestment.getPrefs(), "user_wallet");
                            cryptoBasketInvestment.updateBalance((WalletV2Response) body);
                        }
                    }
                }
                return;
            }
            case 1: {
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                int code = result.code();
                if (code == 200 || code == 201) {
                    try {
                        JSONObject jSONObject = new JSONObject(((ResponseBody) result.body()).string());
                        // The loop appends to `coinsInCMC` rather than replacing it. `add` is the
                        // last step of the inner try, so a coin whose ticker key is missing or
                        // holds an unparseable number is silently left out.
                        for (int i = 0; i < cryptoBasketInvestment.basketCoinDetails.size(); i++) {
                            CoinsInCMCModel coin = (CoinsInCMCModel) cryptoBasketInvestment.basketCoinDetails.get(i);
                            // Tickers are keyed as "<symbol>_<fiat>"
                            String key = coin.getSymbol() + "_" + cryptoBasketInvestment.fiat;
                            try {
                                JSONObject ticker = jSONObject.getJSONObject(key);
                                if (ticker.has("last_price")) {
                                    // The price is floored to the coin's base scale, for example
                                    // "123.4567" at scale 2 becomes "123.45", and written without
                                    // exponent notation.
                                    coin.setLast_traded_price_uno(new BigDecimal(ticker.getString("last_price")).setScale(coin.getBaseScale(), RoundingMode.FLOOR).toPlainString());
                                } else {
                                    coin.setLast_traded_price_uno("0.00");
                                }
                                coin.setHigh_uno(ticker.getString("highest_price_24h"));
                                coin.setLow_uno(ticker.getString("lowest_price_24h"));
                                coin.setChange(ticker.getString("price_change_percent_24h"));
                                // The fiat volume is base volume times last price, and a missing
                                // last price counts as 0. For example, 10 × 2.5 gives 25.0.
                                double volume = Double.parseDouble(ticker.getString("base_volume")) * Double.parseDouble(ticker.optString("last_price", "0.00"));
                                double lastPrice = Double.parseDouble(ticker.optString("last_price", "0.00"));
                                double exchangeMin = Double.parseDouble(coin.getExchange_min());
                                // The minimum buy is the larger of `min_bid_amount` and price ×
                                // `exchange_min`. For example, a minimum bid of 100, a price of
                                // 2000 and a minimum of 0.001 give max(100, 2) = "100.0".
                                coin.setMinBuyVal(String.valueOf(Math.max(Double.parseDouble(coin.getMin_bid_amount()), lastPrice * exchangeMin)));
                                coin.setVolume_uno(String.valueOf(volume));
                                cryptoBasketInvestment.coinsInCMC.add(coin);
                            } catch (Exception e) {
                            }
                        }
                        // This runs once after the loop, even when no coin passed.
                        CryptoBasketInvestment.populateChart(cryptoBasketInvestment);
                    } catch (Exception e) {
                        // This is reached when the body is null, cannot be read, or is not a JSON
                        // object.
                        cryptoBasketInvestment.showErrorSnackbar(cryptoBasketInvestment.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            }
            default: {
                cryptoBasketInvestment.loaderIcon.setVisibility(View.GONE);
                int code = result.code();
                // Only 200 counts here, not 201; any other code hides the performance section.
                if (code == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(((ResponseBody) result.body()).string());
                        cryptoBasketInvestment.performLayout.setVisibility(View.VISIBLE);
                        cryptoBasketInvestment.performLayout.setVisibility(View.VISIBLE);
                        // The layout is made visible before `applyPerformance` runs, so a parse
                        // failure inside it still leaves the section shown alongside the error
                        // snackbar.
                        CryptoBasketInvestment.applyPerformance(cryptoBasketInvestment, jSONObject);
                    } catch (Exception e) {
                        cryptoBasketInvestment.showErrorSnackbar(cryptoBasketInvestment.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    cryptoBasketInvestment.performLayout.setVisibility(View.GONE);
                    cryptoBasketInvestment.performLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
}
