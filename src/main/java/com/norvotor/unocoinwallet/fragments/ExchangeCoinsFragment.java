/*
 * Shows the coins that trade against one base currency as a list, fills it from pair data, and
 * keeps each row's prices, 24-hour stats and wallet balance current. loadCoins builds two lists
 * that share the same model objects: allCoins keeps load order, while visibleCoins is what the
 * adapter shows and what sorting rearranges. After loading, it subscribes a socket price channel
 * per coin, reapplies any saved sort and calls updateBalances, which in turn calls applyTicker to
 * copy the activity's market snapshot into the rows and hide the loading shimmer. onResume and
 * onPause pair the receiver registrations and channel subscriptions, and onDestroy detaches the
 * socket listeners.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ScreenRunnable;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.PriceUpdateCallback;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SortComparator;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import app.adapters.ExchangeCoinAdapter;

import io.hansel.ujmtracker.HanselTracker;

import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.socket.client.Socket;

public class ExchangeCoinsFragment extends androidx.fragment.app.Fragment {

    /**
     * Holds coins in the order the pair list gave them; sortCoins with direction "0" copies this
     * order back into visibleCoins. The same model objects sit in both lists, so ticker and
     * balance updates made through visibleCoins show here too.
     */
    public final ArrayList<ExchangeCoinModel> allCoins = new ArrayList<>();
    /**
     * Backing list of the adapter; every change made to it in this class is followed by a matching
     * notifyItem call.
     */
    public final ArrayList<ExchangeCoinModel> visibleCoins = new ArrayList<>();
    public ExchangeCoinAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Replaced by the "base_coin" argument; upper-cased, it picks the pair list in loadCoins and
     * becomes each coin's base, as in channel "PriceChange/ETH-INR".
     */
    public String baseCoin = "INR"; // Default

    /**
     * The last sort request is kept so loadCoins can apply it again after rebuilding the list.
     * currency is replaced in onViewCreated by the activity's primary fiat and handed to the
     * adapter.
     */
    public String sortField, sortDirection, currency = "INR";
    public WalletV2Response wallet;
    public PairsResponse pairs;
    public List<CoinInfo> coinInfos;
    public PreferenceStore session;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Cleared only once loadCoins has built the list from non-null pairs, so calls made before
     * pairs arrive do nothing and a later call still loads.
     */
    public boolean needsLoad = true;
    public Socket socket;
    /**
     * priceChannels and priceListeners are parallel: entry m of one list is the channel that entry
     * m of the other listens on. onDestroy relies on this when it passes both to socket.off.
     */
    private final ArrayList<String> priceChannels = new ArrayList<>();
    private final ArrayList<PriceUpdateCallback> priceListeners = new ArrayList<>();

    /**
     * Registered in onResume for the "WalletInfo", "MarketSnapShot", "PairInfo" and
     * "NETWORK_STATUS" actions and unregistered in onPause; the number passed selects the
     * receiver's kind.
     */
    public final StatusBroadcastReceiver walletReceiver = new StatusBroadcastReceiver(this, 0);
    public final StatusBroadcastReceiver marketReceiver = new StatusBroadcastReceiver(this, 1);
    public final StatusBroadcastReceiver pairReceiver = new StatusBroadcastReceiver(this, 2);
    public final StatusBroadcastReceiver networkReceiver = new StatusBroadcastReceiver(this, 3);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_coins, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() == null) return;

        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString("base_coin") != null)
            baseCoin = arguments.getString("base_coin");

        // The cast assumes the host is a DashboardActivity; preferences, primary fiat, socket and
        // market snapshot are all read from it.
        session = ((DashboardActivity) getActivity()).getPrefs();

        if (getActivity() != null)
            currency = ((DashboardActivity) getActivity()).primaryFiat;

        shimmerLayout = view.findViewById(R.id.shimmer_view_container_exchange);

        recyclerView = view.findViewById(R.id.exchange_recycler);
        adapter = new ExchangeCoinAdapter(visibleCoins, getActivity(), this, currency, session.getString("mode_settings"));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned on only when the fragment was created with src "lite_home".
        recyclerView.setNestedScrollingEnabled(Objects.equals(arguments.getString("src"), "lite_home"));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the base coin and source into the arguments bundle that onViewCreated reads.
     */
    public static ExchangeCoinsFragment newInstance(String baseCoin, String src) {
        Bundle args = new Bundle();
        args.putString("base_coin", baseCoin);
        args.putString("src", src);
        ExchangeCoinsFragment fragment = new ExchangeCoinsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void loadCoins() {
        if (!needsLoad) return;

        // With no pair data yet, the method returns without touching the lists.
        if (pairs != null) {
            // The count is taken before clear so the removal notice covers the rows the adapter
            // still shows.
            int totalCoins = allCoins.size();
            allCoins.clear();

            adapter.notifyItemRangeRemoved(0, totalCoins);

            // Base coins other than BTC, USDT and INR leave coinInfos as it was.
            switch (baseCoin.toUpperCase()) {
                case "BTC":
                    coinInfos = pairs.getBTC();
                    break;
                case "USDT":
                    coinInfos = pairs.getUSDT();
                    break;
                case "INR":
                    coinInfos = pairs.getINR();
                    break;
            }

            for (int m = 0; m < coinInfos.size(); m++) {
                // Entries without a coin code are skipped, so the row count can be lower than
                // coinInfos.size().
                if (coinInfos.get(m).getCoin() == null)
                    continue;

                ExchangeCoinModel coin = new ExchangeCoinModel();
                coin.setCoin(coinInfos.get(m).getCoin().toUpperCase());
                coin.setCoinName(coinInfos.get(m).getCurrencyName());
                coin.setCoinImgUrl(coinInfos.get(m).getIcon());
                coin.setHash_url(coinInfos.get(m).getHashUrl());
                coin.setExchange_enabled(coinInfos.get(m).getEnabled());
                coin.setExchange_min(coinInfos.get(m).getMinQuantity());
                coin.setAmount_min_buy(coinInfos.get(m).getMinBidAmount());
                coin.setAmount_min_sell(coinInfos.get(m).getMinAskAmount());
                coin.setBlack(coinInfos.get(m).getBlack());
                coin.setBase_coin(baseCoin.toUpperCase());
                coin.setWatermark(coinInfos.get(m).getWatermark());
                // If one of these getters throws, the scale fields after it stay unset, but the
                // coin is still added.
                try {
                    coin.setLite_version_coin(coinInfos.get(m).getLiteVersionCoin());
                    coin.setPair_scale(coinInfos.get(m).getPairScale());
                    coin.setBase_scale(coinInfos.get(m).getBaseScale());
                    coin.setView_base_scale(coinInfos.get(m).getViewBaseScale());
                    coin.setView_pair_scale(coinInfos.get(m).getViewPairScale());
                } catch (Exception ignored) {
                }
                coin.setFavorite(false);
                allCoins.add(coin);
                visibleCoins.add(coin);
            }
            // Must run after the list is filled: subscribeToPrices only walks allCoins, so with an
            // empty list it would subscribe nothing.
            subscribeToPrices();

            if (needsLoad)
                adapter.notifyItemRangeInserted(0, visibleCoins.size());
            // A sort chosen before or between loads is reapplied to the fresh list.
            if (sortField != null && sortDirection != null)
                sortCoins(sortDirection, sortField);

            // updateBalances also triggers applyTicker, so rows get balances and prices before
            // needsLoad is cleared.
            updateBalances();
            needsLoad = false;
        }
    }

    public final void sortCoins(String direction, String field) {
        // Saved before the early returns, so a sort picked while the list is empty is still
        // applied later by loadCoins.
        sortDirection = direction;
        sortField = field;

        if (getActivity() == null) return;

        if (visibleCoins.isEmpty()) return;
        int totalCoins = visibleCoins.size();

        ((DashboardActivity) getActivity()).getClass();

        // coins starts as visibleCoins itself, so directions "1" and "2" sort it in place.
        ArrayList<ExchangeCoinModel> coins = visibleCoins;

        // Direction "0" restores the original order; unknown values keep the current one
        switch (field) {
            case "coin":
                switch (direction) {
                    case "1":
                        Collections.sort(coins, new SortComparator(7));
                        break;
                    case "2":
                        Collections.sort(coins, new SortComparator(8));
                        break;
                    case "0":
                        coins = allCoins;
                        break;
                }
                break;
            case "ltp":
                switch (direction) {
                    case "1":
                        Collections.sort(coins, new SortComparator(9));
                        break;
                    case "2":
                        Collections.sort(coins, new SortComparator(10));
                        break;
                    case "0":
                        coins = allCoins;
                        break;
                }
                break;
            case "change":
                switch (direction) {
                    case "1":
                        Collections.sort(coins, new SortComparator(11));
                        break;
                    case "2":
                        Collections.sort(coins, new SortComparator(12));
                        break;
                    case "0":
                        coins = allCoins;
                        break;
                }
                break;
        }

        // The copy is needed because coins may be visibleCoins itself. For field "coin" with
        // direction "1", coins is the sorted visibleCoins, and without this copy the clear below
        // would empty it before addAll.
        ArrayList<ExchangeCoinModel> newArray = new ArrayList<>(coins);

        visibleCoins.clear();
        // Removal is reported with the size taken before clearing, then the new rows are reported
        // as inserted, so the adapter redraws the whole list.
        adapter.notifyItemRangeRemoved(0, totalCoins);

        visibleCoins.addAll(newArray);
        adapter.notifyItemRangeInserted(0, visibleCoins.size());
    }

    public final void subscribeToPrices() {
        if (getActivity() == null) return;

        // The activity's socket is taken when none is held or when it is not connected.
        if (socket == null || !socket.connected())
            socket = ((DashboardActivity) getActivity()).subscription;

        if (!allCoins.isEmpty()) {
            for (int m = 0; m < allCoins.size(); m++) {
                try {
                    // Coin ETH with base INR gives channel "PriceChange/ETH-INR". Each coin gets a
                    // subscribe emit and its own listener, built with its index m in allCoins. The
                    // channel and listener are both stored so onDestroy can remove them. A failure
                    // for one coin skips only that coin.
                    JSONObject channelObj = new JSONObject();
                    channelObj.put("channel", "PriceChange/" +
                            allCoins.get(m).getCoin() + "-" + allCoins.get(m).getBase_coin());
                    socket.emit("subscribe", channelObj);
                    PriceUpdateCallback callback = new PriceUpdateCallback(m, 2, this);
                    socket.on(channelObj.getString("channel"), callback);
                    priceChannels.add(channelObj.getString("channel"));
                    priceListeners.add(callback);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void applyTicker() {
        if (getActivity() == null) return;

        if (visibleCoins.isEmpty()) return;

        // The snapshot is keyed by coin and base joined with an underscore, as in "ETH_INR", and
        // each entry holds the 24-hour figures and the last price.
        JSONObject root = ((DashboardActivity) getActivity()).marketSnapshot;

        final String KEY = "last_price";

        if (root != null) {
            for (int m = 0; m < visibleCoins.size(); m++) {
                // A missing entry or field throws and is caught per coin. Fields set before the
                // failure stay set, later ones for that coin are skipped, and the loop goes on to
                // the next coin.
                try {
                    String channelKey = visibleCoins.get(m).getCoin() + "_" + visibleCoins.get(m).getBase_coin();

                    // A field is overwritten only when FormatUtils.isNumber returns true for it. Otherwise the
                    // previous value stays.
                    if (FormatUtils.isNumber(root.getJSONObject(channelKey).getString("price_change_percent_24h")))
                        visibleCoins.get(m).setChange(root.getJSONObject(channelKey).getString("price_change_percent_24h"));

                    if (FormatUtils.isNumber(root.getJSONObject(channelKey).getString("highest_price_24h")))
                        visibleCoins.get(m).setHigh(root.getJSONObject(channelKey).getString("highest_price_24h"));

                    if (FormatUtils.isNumber(root.getJSONObject(channelKey).getString("lowest_price_24h")))
                        visibleCoins.get(m).setLow(root.getJSONObject(channelKey).getString("lowest_price_24h"));

                    if (FormatUtils.isNumber(root.getJSONObject(channelKey).getString(KEY)))
                        visibleCoins.get(m).setRate(root.getJSONObject(channelKey).getString(KEY));

                    if (FormatUtils.isNumber(root.getJSONObject(channelKey).getString("base_coin_volume")))
                        visibleCoins.get(m).setVolume(root.getJSONObject(channelKey).getString("base_coin_volume"));
                } catch (Exception ignored) {
                }
            }
        }

        // Runs even when no snapshot exists, so the shimmer is hidden once a non-empty list
        // reaches this point.
        adapter.notifyItemRangeChanged(0, visibleCoins.size());

        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);

        HanselTracker.logEvent("visual_clue", "hsl", new HashMap<>());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() == null)
            return;

        // Receivers registered in onResume are removed here, so their broadcasts are not handled
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(walletReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pairReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(marketReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);

        // Only the server subscriptions are dropped. The socket listeners stay attached until
        // onDestroy, and onResume subscribes the same channels again.
        if (!allCoins.isEmpty()) {
            for (int m = 0; m < allCoins.size(); m++) {
                try {
                    JSONObject channelObj = new JSONObject();
                    channelObj.put("channel", "PriceChange/" +
                            allCoins.get(m).getCoin() + "-" + allCoins.get(m).getBase_coin());
                    socket.emit("unsubscribe", channelObj);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // socket.off receives the channel and listener at the same index, which removes the
        // listeners added in subscribeToPrices before both lists are emptied.
        if (socket != null) {
            for (int m = 0; m < priceChannels.size(); m++)
                socket.off(priceChannels.get(m), priceListeners.get(m));
        }
        priceChannels.clear();
        priceListeners.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null)
            return;

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(walletReceiver, new IntentFilter("WalletInfo"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pairReceiver, new IntentFilter("PairInfo"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(marketReceiver, new IntentFilter("MarketSnapShot"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver, new IntentFilter("NETWORK_STATUS"));
        // The channels onPause unsubscribed are subscribed again; their listeners were kept.
        for (int m = 0; m < allCoins.size(); m++) {
            try {
                socket.emit("subscribe", new JSONObject().put("channel", "PriceChange/" + allCoins.get(m).getCoin() + "-" + allCoins.get(m).getBase_coin()));
            } catch (Exception ignored) {
            }
        }

        ((DashboardActivity) getActivity()).refreshDashboard();

        // The runnable is posted to a handler on the calling thread, which for onResume is the
        // main thread, and runs 300 ms later.
        ScreenRunnable listener = new ScreenRunnable(this, 22);
        new Handler().postDelayed(listener, 300);

        // An empty list means nothing has loaded yet, so the loading shimmer is shown until
        // applyTicker hides it.
        if (allCoins.isEmpty()) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }
    }

    /**
     * Balance includes any locked balance, e.g. "1.5" + "0.25" gives "1.75". Coins missing from
     * the wallet keep their previous balance, as do coins whose balance fails to parse.
     */
    public void updateBalances() {
        try {
            // Nothing runs for an empty list, including applyTicker, so the shimmer stays until
            // coins are loaded.
            if (!visibleCoins.isEmpty()) {
                if (wallet != null) {
                    for (int m = 0; m < visibleCoins.size(); m++) {
                        try {
                            // Balances are looked up by the upper-cased coin code stored on each
                            // row.
                            if (wallet.getWallets().containsKey(visibleCoins.get(m).getCoin())) {
                                double bal = Double.parseDouble(wallet.getWallets()
                                        .get(visibleCoins.get(m).getCoin()).getBalance());

                                if (wallet.getWallets().get(visibleCoins.get(m).getCoin()).getLocked_balance() != null)
                                    bal += Double.parseDouble(wallet.getWallets().get(visibleCoins.get(m).getCoin()).getLocked_balance());

                                visibleCoins.get(m).setMyBalance(String.valueOf(bal));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Called even when wallet is null, so prices still refresh without balance data.
                applyTicker();
            }
        } catch (Exception ignored) {
        }
    }
}
