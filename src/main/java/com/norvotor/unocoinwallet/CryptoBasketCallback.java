/*
 * Handles three responses for the crypto-basket screen, selected by kind: 0 stores trading pairs,
 * 1 parses market tickers into pendingBaskets, and any other value loads the basket list. Each
 * branch writes into the shared CryptoBasketData instance: its preferences, its lists, its loader,
 * and the basketsFilled and coinsFilled flags. The basket-list branch fills coins only when
 * pairsResponse is already set on that instance, because it takes two baskets' coins from the INR
 * pairs.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class CryptoBasketCallback implements Callback {
    public final CryptoBasketData basket;
    public final int kind;

    public CryptoBasketCallback(CryptoBasketData basket, int kind) {
        this.kind = kind;
        this.basket = basket;
    }

    private final void ignoreFailure(Call apiCall, Throwable th) {
    }

    @Override
    public final void onResponse(Call apiCall, retrofit2.Response apiResult) {
        switch (this.kind) {
            case 0:
                Response pairsApiResponse = apiResult.raw();
                if (pairsApiResponse.code() == 200 || pairsApiResponse.code() == 201) {
                    // The "tz" header is stored only when present. The pairs body is stored as
                    // Gson JSON under "pairs_from_api" on every 200 or 201, and other codes store
                    // nothing.
                    if (pairsApiResponse.headers().get("tz") != null) {
                        this.basket.preferences.putString("time_zone", apiResult.raw().headers().get("tz"));
                    }
                    this.basket.preferences.putString("pairs_from_api", new com.google.gson.Gson().toJson(apiResult.body()));
                    return;
                }
                return;
            case 1:
                this.basket.loaderIcon.setVisibility(View.GONE);
                Response cmcResponse = apiResult.raw();
                // Errors show a dialog with the server's error.message; if that cannot be read, a
                // generic snackbar is shown instead.
                if (cmcResponse.code() != 200 && cmcResponse.code() != 201) {
                    try {
                        JSONObject rootObject = new JSONObject(apiResult.errorBody().string());
                        this.basket.showErrorDialog(R.drawable.ic_notification_message, this.basket.getResources().getString(R.string.app_name), rootObject.getJSONObject("error").getString("message"), this.basket.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception e) {
                        this.basket.showErrorSnackbar(this.basket.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                // basketsFilled is set before parsing, so it is true even when the body then fails
                // to parse.
                this.basket.basketsFilled = true;
                try {
                    // "apiResponse" holds a JSON string, so it is parsed a second time. Quote
                    // fields are read under the upper-cased fiat key. Any exception ends the loop
                    // and shows an error, and coins added before it stay in pendingBaskets.
                    JSONObject rootObject = new JSONObject(((ResponseBody) apiResult.body()).string());
                    JSONArray cmcTickers = new JSONObject(rootObject.getString("apiResponse")).getJSONArray("data");
                    for (int i = 0; i < cmcTickers.length(); i++) {
                        CoinsInCMCModel coin = new CoinsInCMCModel();
                        coin.setId(cmcTickers.getJSONObject(i).getString("id"));
                        coin.setName(cmcTickers.getJSONObject(i).getString("name"));
                        coin.setSymbol(cmcTickers.getJSONObject(i).getString("symbol"));
                        // cmc_rank must be an integer in the JSON; it is stored as text, so 7
                        // becomes "7".
                        coin.setRank(String.valueOf(cmcTickers.getJSONObject(i).getInt("cmc_rank")));
                        coin.setPercent_change_24h(cmcTickers.getJSONObject(i).getJSONObject("quote").getJSONObject(this.basket.fiat.toUpperCase()).getString("percent_change_24h"));
                        coin.setMarket_cap_inr(cmcTickers.getJSONObject(i).getJSONObject("quote").getJSONObject(this.basket.fiat.toUpperCase()).getString("market_cap"));
                        this.basket.pendingBaskets.add(coin);
                    }
                } catch (Exception ignored) {
                    this.basket.showErrorSnackbar(this.basket.getResources().getString(R.string.somethingWentWrong_error));
                }
                return;
            default:
                this.basket.loaderIcon.setVisibility(View.GONE);
                // coinsFilled is set before the status check, so any reply, success or not, marks
                // the coins as loaded; onFailure does the same.
                this.basket.coinsFilled = true;
                if (apiResult.raw().code() == 200) {
                    // The new baskets are appended to the existing list, which is not cleared
                    // here.
                    this.basket.baskets.addAll((Collection) apiResult.body());
                    PairsResponse pairsResponse = this.basket.pairsResponse;
                    // Without pairsResponse, the baskets stay in the list, but their coins and
                    // selection are not set and the adapter is not notified.
                    if (pairsResponse != null) {
                        List<CoinInfo> inrCoins = pairsResponse.getINR();
                        for (int i = 0; i < this.basket.baskets.size(); i++) {
                            ((CryptoBasketsModel) this.basket.baskets.get(i)).setSelected(false);
                            // Only baskets named "Market Cap" or "Volume" get coins here: the
                            // first ten INR pairs in list order. The INR list needs at least ten
                            // entries for this loop.
                            if (((CryptoBasketsModel) this.basket.baskets.get(i)).getName().equals("Market Cap") || ((CryptoBasketsModel) this.basket.baskets.get(i)).getName().equals("Volume")) {
                                ArrayList<BasketCoinDetailsModel> cryptoBasketCoins = new ArrayList<>();
                                for (int j = 0; j < 10; j++) {
                                    BasketCoinDetailsModel coin = new BasketCoinDetailsModel();
                                    coin.setCoin(inrCoins.get(j).getCoin());
                                    cryptoBasketCoins.add(coin);
                                }
                                ((CryptoBasketsModel) this.basket.baskets.get(i)).setCryptoBasketCoin(cryptoBasketCoins);
                            }
                        }
                        // The whole basket range is marked changed, which covers both the reset
                        // selection and the new coin lists.
                        this.basket.basketAdapter.notifyItemRangeChanged(0, this.basket.baskets.size());
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFailure(Call apiCall, Throwable th) {
        // Kind 0 fails silently; kind 1 hides the loader and shows the server error; other kinds
        // hide the loader and set coinsFilled without any message.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                this.basket.loaderIcon.setVisibility(View.GONE);
                this.basket.showErrorSnackbar(this.basket.getResources().getString(R.string.server_error));
                return;
            default:
                this.basket.loaderIcon.setVisibility(View.GONE);
                this.basket.coinsFilled = true;
                return;
        }
    }
}
