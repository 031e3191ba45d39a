/*
 * Socket.IO listener that writes one coin's price update into a screen's coin list; the
 * constructor takes the list position first, then kind, then the target screen. Kind 0 serves
 * BuySellStackActivity, 1 SearchExchangeCoins, 2 ExchangeCoinsFragment, 3 FavoriteCoinsFragment,
 * and any other value HomeFragment. Each case reacts only to a channel containing "PriceChange/"
 * and copies rate, high, low, change and volume from the payload's "data" object into the full
 * list at the fixed position. Where the screen keeps a filtered or visible list, the values are
 * mirrored into its matching entry. A runnable is then posted to the main thread with the affected
 * index. Any index or JSON error is caught and ends the call silently.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.FavoriteCoinsFragment;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.ProgressUpdateTask;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PriceUpdateCallback implements io.socket.emitter.Emitter.Listener {
    public final int kind;
    public final Object internal$wrapped;
    /**
     * Index into the target's full coin list, fixed when the listener is created; if that list is
     * later shorter, get throws and the catch drops the update.
     */
    public final int position;

    /**
     * The first int is stored as position and the second as kind.
     */
    public PriceUpdateCallback(int i, int i2, Object obj) {
        this.kind = i2;
        this.internal$wrapped = obj;
        this.position = i;
    }

    // kind selects which screen's coin list receives the price update
    @Override
    public final void call(Object[] args) {
        switch (this.kind) {
            case 0: {
                BuySellStackActivity buySellStackActivity = (BuySellStackActivity) this.internal$wrapped;
                int position = this.position;
                ArrayList<ExchangeCoinModel> buySellCoins = buySellStackActivity.exchangeCoins;
                ArrayList<ExchangeCoinModel> allCoins = buySellStackActivity.allCoins;
                try {
                    // Only the "PriceChange/" prefix is checked, not the coin pair; which coin is
                    // updated is decided by position alone.
                    if (args[0].toString().contains("PriceChange/")) {
                        JSONObject json = new JSONObject(args[1].toString());
                        allCoins.get(position).setRate(json.getJSONObject("data").getString("rate"));
                        allCoins.get(position).setHigh(json.getJSONObject("data").getString("high"));
                        allCoins.get(position).setLow(json.getJSONObject("data").getString("low"));
                        allCoins.get(position).setChange(json.getJSONObject("data").getString("change"));
                        // Cases 0 and 1 read volume from "volume", while cases 2, 3 and the
                        // default read "base_coin_volume".
                        allCoins.get(position).setVolume(json.getJSONObject("data").getString("volume"));
                        // Filtered list: find the matching coin by name
                        if (buySellCoins.size() != allCoins.size()) {
                            // With 20 coins in allCoins and 5 shown, the loop compares coin names
                            // and updates only the first match; no match means no UI post.
                            for (int i = 0; i < buySellCoins.size(); i++) {
                                if (buySellCoins.get(i).getCoin().equals(allCoins.get(position).getCoin())) {
                                    buySellCoins.get(i).setRate(allCoins.get(position).getRate());
                                    buySellCoins.get(i).setHigh(allCoins.get(position).getHigh());
                                    buySellCoins.get(i).setLow(allCoins.get(position).getLow());
                                    buySellCoins.get(i).setChange(allCoins.get(position).getChange());
                                    buySellCoins.get(i).setVolume(allCoins.get(position).getVolume());
                                    // The runnable gets the filtered index i with mode 1, while
                                    // the equal-size branch below passes position with mode 0.
                                    buySellStackActivity.runOnUiThread(new BuySellScrollRunnable(buySellStackActivity, i, 1));
                                    return;
                                }
                            }
                            return;
                        }
                        // Equal sizes are taken to mean both lists hold the same coins in the same
                        // order, so the same position is written without a name check.
                        buySellCoins.get(position).setRate(allCoins.get(position).getRate());
                        buySellCoins.get(position).setHigh(allCoins.get(position).getHigh());
                        buySellCoins.get(position).setLow(allCoins.get(position).getLow());
                        buySellCoins.get(position).setChange(allCoins.get(position).getChange());
                        buySellCoins.get(position).setVolume(allCoins.get(position).getVolume());
                        buySellStackActivity.runOnUiThread(new BuySellScrollRunnable(buySellStackActivity, position, 0));
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 1: {
                SearchExchangeCoins searchExchangeCoins = (SearchExchangeCoins) this.internal$wrapped;
                int position = this.position;
                ArrayList<ExchangeCoinModel> searchItems = searchExchangeCoins.filteredCoins;
                try {
                    if (args[0].toString().contains("PriceChange/")) {
                        JSONObject json = new JSONObject(args[1].toString());
                        // The full list is updated even when the coin is not in the current search
                        // results; in that case no UI post follows.
                        searchExchangeCoins.coins.get(position).setRate(json.getJSONObject("data").getString("rate"));
                        searchExchangeCoins.coins.get(position).setHigh(json.getJSONObject("data").getString("high"));
                        searchExchangeCoins.coins.get(position).setLow(json.getJSONObject("data").getString("low"));
                        searchExchangeCoins.coins.get(position).setChange(json.getJSONObject("data").getString("change"));
                        searchExchangeCoins.coins.get(position).setVolume(json.getJSONObject("data").getString("volume"));
                        // filteredCoins is always searched by name, so the posted index is the
                        // entry's place in the search results, not in coins.
                        for (int i = 0; i < searchItems.size(); i++) {
                            if (searchItems.get(i).getCoin().equals(searchExchangeCoins.coins.get(position).getCoin())) {
                                searchItems.get(i).setRate(searchExchangeCoins.coins.get(position).getRate());
                                searchItems.get(i).setHigh(searchExchangeCoins.coins.get(position).getHigh());
                                searchItems.get(i).setLow(searchExchangeCoins.coins.get(position).getLow());
                                searchItems.get(i).setChange(searchExchangeCoins.coins.get(position).getChange());
                                searchItems.get(i).setVolume(searchExchangeCoins.coins.get(position).getVolume());
                                // DispatchRunnable receives the filtered index, kind 5 and the
                                // search screen.
                                searchExchangeCoins.runOnUiThread(new DispatchRunnable(i, 5, searchExchangeCoins));
                                return;
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2: {
                ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) this.internal$wrapped;
                int position = this.position;
                ArrayList<ExchangeCoinModel> visibleCoins = exchangeCoinsFragment.visibleCoins;
                ArrayList<ExchangeCoinModel> allCoins = exchangeCoinsFragment.allCoins;
                try {
                    if (args[0].toString().contains("PriceChange/")) {
                        JSONObject json = new JSONObject(args[1].toString());
                        allCoins.get(position).setRate(json.getJSONObject("data").getString("rate"));
                        // The same five values are set as elsewhere, only in a different order;
                        // the order matters only when a key is missing, because the earlier
                        // setters have already run.
                        allCoins.get(position).setChange(json.getJSONObject("data").getString("change"));
                        allCoins.get(position).setHigh(json.getJSONObject("data").getString("high"));
                        allCoins.get(position).setLow(json.getJSONObject("data").getString("low"));
                        allCoins.get(position).setVolume(json.getJSONObject("data").getString("base_coin_volume"));
                        for (int i = 0; i < visibleCoins.size(); i++) {
                            if (visibleCoins.get(i).getCoin().equals(allCoins.get(position).getCoin())) {
                                visibleCoins.get(i).setRate(allCoins.get(position).getRate());
                                visibleCoins.get(i).setHigh(allCoins.get(position).getHigh());
                                visibleCoins.get(i).setLow(allCoins.get(position).getLow());
                                visibleCoins.get(i).setChange(allCoins.get(position).getChange());
                                visibleCoins.get(i).setVolume(allCoins.get(position).getVolume());
                                // requireActivity throws IllegalStateException when the fragment
                                // is detached. The catch absorbs it, so the model is updated but
                                // no refresh is posted.
                                exchangeCoinsFragment.requireActivity().runOnUiThread(new DispatchRunnable(i, 8, exchangeCoinsFragment));
                                return;
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 3: {
                FavoriteCoinsFragment favoriteCoinsFragment = (FavoriteCoinsFragment) this.internal$wrapped;
                int position = this.position;
                // Favourites keep no separate filtered list, so position indexes the displayed
                // list directly.
                ArrayList<ExchangeCoinModel> coins = favoriteCoinsFragment.getCoins();
                try {
                    if (args[0].toString().contains("PriceChange/")) {
                        JSONObject json = new JSONObject(args[1].toString());
                        coins.get(position).setRate(json.getJSONObject("data").getString("rate"));
                        coins.get(position).setChange(json.getJSONObject("data").getString("change"));
                        coins.get(position).setHigh(json.getJSONObject("data").getString("high"));
                        coins.get(position).setLow(json.getJSONObject("data").getString("low"));
                        coins.get(position).setVolume(json.getJSONObject("data").getString("base_coin_volume"));
                        // DispatchRunnable gets the same position with kind 9.
                        favoriteCoinsFragment.requireActivity().runOnUiThread(new DispatchRunnable(position, 9, favoriteCoinsFragment));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            default: {
                HomeFragment homeFragment = (HomeFragment) this.internal$wrapped;
                int position = this.position;
                ArrayList<ExchangeCoinModel> exchangePairs = homeFragment.exchangeCoins;
                try {
                    if (args[0].toString().contains("PriceChange/")) {
                        JSONObject json = new JSONObject(args[1].toString());
                        exchangePairs.get(position).setRate(json.getJSONObject("data").getString("rate"));
                        exchangePairs.get(position).setChange(json.getJSONObject("data").getString("change"));
                        exchangePairs.get(position).setHigh(json.getJSONObject("data").getString("high"));
                        exchangePairs.get(position).setLow(json.getJSONObject("data").getString("low"));
                        exchangePairs.get(position).setVolume(json.getJSONObject("data").getString("base_coin_volume"));
                        // If the fragment has no activity, the model still changes and the refresh
                        // is skipped instead of throwing.
                        if (homeFragment.getActivity() != null) {
                            // ProgressUpdateTask receives the home fragment, the position and kind
                            // 2.
                            homeFragment.getActivity().runOnUiThread(new ProgressUpdateTask(homeFragment, position, 2));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
