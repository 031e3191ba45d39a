/*
 * Receives the responses of the three requests that fill the exchange coin search screen: the
 * trading pairs, the user's wallet balances and the market ticker. The id given at construction
 * routes each response. The pairs handler rebuilds the coin lists, then starts the wallet request
 * (only for a stored token other than "0") and the ticker request, each with a new instance of
 * this class. All handlers write into the SearchExchangeCoins fields and its adapter, and they
 * share its single loader icon, which each response or failure hides.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class ExchangeCoinsCallback implements retrofit2.Callback
{
    /**
     * 0 for pairs, 1 for wallet, any other value for the ticker; onResponse and onFailure both
     * switch on it.
     */
    public final int callbackId;
    public final SearchExchangeCoins screen;

    public ExchangeCoinsCallback(SearchExchangeCoins screen, int id)
    {
        this.callbackId = id;
        this.screen = screen;
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult)
    {
        switch(this.callbackId)
        {
            case 0: this.pairCallback(apiCall, apiResult); break;
            case 1: this.walletCallback(apiCall, apiResult); break;
            default: this.tickerCallback(apiCall, apiResult); break;
        }
    }

    private void pairCallback(retrofit2.Call call, retrofit2.Response result)
    {
        screen.loaderIcon.setVisibility(View.GONE);
        // Both 200 and 201 count as success; other codes only leave the loader hidden.
        if(result.raw().code() == 200 || result.raw().code() == 201)
        {
            screen.pairsResponse = (PairsResponse) result.body();
            ArrayList<ExchangeCoinModel> coins = screen.filteredCoins;
            if(screen.pairsResponse != null)
            {
                // The old size is read before clear() so the adapter is told exactly how many rows
                // went away.
                int removedFrom = screen.coins.size();
                screen.coins.clear();
                screen.exchangeAdapter.notifyItemRangeRemoved(0, removedFrom);
                String baseCoin = screen.baseCoin.toUpperCase();
                // The upper-cased base coin picks the pair list: BTC, INR or USDT. Any other value
                // leaves pairList as it was.
                switch(baseCoin)
                {
                    case "BTC":
                        screen.pairList = screen.pairsResponse.getBTC();
                        break;
                    case "INR":
                        screen.pairList = screen.pairsResponse.getINR();
                        break;
                    case "USDT":
                        screen.pairList = screen.pairsResponse.getUSDT();
                        break;
                }

                // Entries with a null coin are skipped. Each kept entry becomes a model marked not
                // favorite and is added both to filteredCoins and to coins.
                for(int i = 0; i < screen.pairList.size(); i++)
                {
                    if(((CoinInfo) screen.pairList.get(i)).getCoin() != null)
                    {
                        ExchangeCoinModel coinModel = new ExchangeCoinModel();
                        coinModel.setCoin(((CoinInfo) screen.pairList.get(i)).getCoin().toUpperCase());
                        coinModel.setCoinName(((CoinInfo) screen.pairList.get(i)).getCurrencyName());
                        coinModel.setCoinImgUrl(((CoinInfo) screen.pairList.get(i)).getIcon());
                        coinModel.setHash_url(((CoinInfo) screen.pairList.get(i)).getHashUrl());
                        coinModel.setExchange_enabled(((CoinInfo) screen.pairList.get(i)).getEnabled());
                        coinModel.setExchange_min(((CoinInfo) screen.pairList.get(i)).getMinQuantity());
                        coinModel.setAmount_min_buy(((CoinInfo) screen.pairList.get(i)).getMinBidAmount());
                        coinModel.setAmount_min_sell(((CoinInfo) screen.pairList.get(i)).getMinAskAmount());
                        coinModel.setBlack(((CoinInfo) screen.pairList.get(i)).getBlack());
                        coinModel.setBase_coin(screen.baseCoin.toUpperCase());
                        coinModel.setWatermark(((CoinInfo) screen.pairList.get(i)).getWatermark());
                        // The four scale calls share one try. The first getter or setter that
                        // throws leaves that scale and the ones after it unset, and the model is
                        // still added.
                        try
                        {
                            coinModel.setPair_scale(((CoinInfo) screen.pairList.get(i)).getPairScale());
                            coinModel.setBase_scale(((CoinInfo) screen.pairList.get(i)).getBaseScale());
                            coinModel.setView_base_scale(((CoinInfo) screen.pairList.get(i)).getViewBaseScale());
                            coinModel.setView_pair_scale(((CoinInfo) screen.pairList.get(i)).getViewPairScale());
                        }
                        catch(Exception ignored)
                        {}

                        coinModel.setFavorite(false);
                        coins.add(coinModel);
                        screen.coins.add(coinModel);
                    }
                }
                // The inserted range is counted from filteredCoins, not from coins.
                screen.exchangeAdapter.notifyItemRangeInserted(0, coins.size());

                // The wallet request goes out only when the stored token is not "0". The ticker
                // request below goes out in both cases, so the loader is shown again for each.
                if(!screen.sessionManager.getString("authorized_oauth_token").equals("0"))
                {
                    screen.loaderIcon.setVisibility(View.VISIBLE);
                    UiUtils.INSTANCE.requestWithStoredValue(screen.sessionManager, "authorized_oauth_token", new StringBuilder("Bearer "), screen.apiService)
                      .enqueue(new ExchangeCoinsCallback(screen, 1));
                }
                screen.loaderIcon.setVisibility(View.VISIBLE);
                screen.apiService.getMarketData().enqueue(new ExchangeCoinsCallback(screen, 2));
            }
        }
    }

    private void walletCallback(retrofit2.Call call, retrofit2.Response result)
    {
        screen.loaderIcon.setVisibility(View.GONE);
        // Only 200 counts here, unlike the pairs and ticker handlers, which also take 201.
        if(result.raw().code() == 200)
        {
            screen.walletResponse = (WalletV2Response) result.body();

            ArrayList<ExchangeCoinModel> coinList = screen.filteredCoins;
            // One try wraps the whole loop. A balance that fails to parse stops updates for that
            // coin and all later ones, and the adapter refresh is skipped.
            try
            {
                if(coinList != null && !coinList.isEmpty())
                {
                    if(screen.walletResponse != null)
                    {
                        double balance;
                        // Every coin found in the wallets map gets its balance; the others keep
                        // theirs.
                        for(int j = 0; j < coinList.size(); j++)
                        {
                            if(screen.walletResponse.getWallets().containsKey(coinList.get(j).getCoin()))
                            {
                                // Balance and locked balance are parsed and added: "1.5" and
                                // "0.25" give 1.75, stored as the string "1.75". A null locked
                                // balance adds nothing.
                                balance = Double.parseDouble(screen.walletResponse.getWallets().get(coinList.get(j).getCoin()).getBalance());

                                if(screen.walletResponse.getWallets().get(coinList.get(j).getCoin()).getLocked_balance() != null)
                                {
                                    balance = balance + Double.parseDouble(screen.walletResponse.getWallets().get(coinList.get(j).getCoin()).getLocked_balance());
                                }
                                coinList.get(j).setMyBalance(String.valueOf(balance));
                            }
                        }
                        screen.exchangeAdapter.notifyItemRangeChanged(0, coinList.size());
                    }
                }
            }
            catch(Exception ignored)
            {}
        }
    }

    private void tickerCallback(retrofit2.Call call, retrofit2.Response result)
    {
        screen.loaderIcon.setVisibility(View.GONE);
        if(result.raw().code() == 200 || result.raw().code() == 201)
        {
            try
            {
                // The body is read as raw text and parsed into priceData before updatePrices
                // applies it. A body that fails to parse is ignored and the call to updatePrices
                // is skipped.
                screen.priceData = new JSONObject(((ResponseBody) result.body()).string());
                SearchExchangeCoins.updatePrices(screen);
            }
            catch(Exception ignored)
            {}
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t)
    {
        // A failure of any request only hides the loader; no message is shown.
        switch(this.callbackId)
        {
            case 0: screen.loaderIcon.setVisibility(View.GONE); break;
            case 1: screen.loaderIcon.setVisibility(View.GONE); break;
            default: screen.loaderIcon.setVisibility(View.GONE); break;
        }
    }
}
