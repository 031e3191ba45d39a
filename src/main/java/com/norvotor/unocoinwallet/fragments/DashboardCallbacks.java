/*
 * Bridges three HomeFragment events to the fragment and its DashboardActivity host, reading and
 * writing the fragment's fields directly and keeping no state of its own. Choosing a home screen
 * writes the choice and a favourites flag of "0" to the session store and reloads pairs. The
 * favourites observer rebuilds the list only when that flag reads "1". So a market selection stops
 * later favourites emissions from replacing the list until the flag is set back.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.FavouriteCoin;

import java.util.ArrayList;
import java.util.List;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;

/**
 * Callbacks for HomeFragment. onScrollChange handles scrolling, onItemSelected handles choosing a
 * home screen, and onChanged
 * receives the list of favourite coins.
 */
public final class DashboardCallbacks implements Observer,
        NestedScrollView.OnScrollChangeListener, OnSpinnerItemSelectedListener {

    /**
     * The fragment whose views, adapter, lists and session store every callback changes; one
     * instance serves all three listener roles.
     */
    public final HomeFragment fragment;
    public DashboardCallbacks(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only a downward scroll (scrollY growing) hides the menu; scrolling back up does nothing
        // here.
        if (scrollY > oldScrollY) {
            HomeFragment homeFragment = fragment;
            // The host activity must be a DashboardActivity, since the cast has no fallback.
            DashboardActivity dashboardActivity = (DashboardActivity) homeFragment.getActivity();
            // keepAlive makes the hide happen once: after the first downward scroll sets it,
            // further scrolls skip this block until something else clears it.
            if (!dashboardActivity.keepAlive) {
                dashboardActivity.moreLayout.clearAnimation();
                dashboardActivity.moreLayout.setVisibility(View.GONE);
                dashboardActivity.keepAlive = true;
            }
        }
    }

    @Override
    public void onItemSelected(int id, Object text, int position, Object tag) {
        // The first item argument is compared with the second; a different value, or no first
        // value at all, runs the same market switch.
        String homeScreen = (String) text;
        String newHomeScreen = (String) tag;
        HomeFragment currentScreen = fragment;
        if (homeScreen != null) {
            if (!homeScreen.equals(newHomeScreen)) {
                // Setting the favourites flag to "0" before reloading means onChanged ignores
                // favourites updates while a market list is shown.
                currentScreen.sessionManager.putString("user_pref_favorites", "0");
                currentScreen.selectedMarket = newHomeScreen;
                currentScreen.sessionManager.putString("user_pref_home_screen", newHomeScreen);
                currentScreen.updateFavouriteState();
                currentScreen.loadExchangePairs();
            }
        } else {
            currentScreen.sessionManager.putString("user_pref_favorites", "0");
            currentScreen.selectedMarket = newHomeScreen;
            currentScreen.sessionManager.putString("user_pref_home_screen", newHomeScreen);
            currentScreen.updateFavouriteState();
            currentScreen.loadExchangePairs();
        }
    }

    @Override
    public void onChanged(Object t) {
        List list = (List) t;
        ArrayList exchangePairs = fragment.exchangeCoins;
        // Any flag value other than "1" leaves the list, adapter and shimmer untouched.
        if (!fragment.sessionManager.getString("user_pref_favorites").equals("1")) {
            return;
        }
        // The old size is captured before clearing so the adapter is told how many rows vanished;
        // 12 old pairs gives notifyItemRangeRemoved(0, 12).
        int size = exchangePairs.size();
        exchangePairs.clear();
        fragment.exchangeAdapter.notifyItemRangeRemoved(0, size);
        for (int i = 0; i < list.size(); i++) {
            ExchangeCoinModel ecm = new ExchangeCoinModel();
            // Coin symbols are upper-cased, so a stored "btc" is shown as "BTC".
            ecm.setCoin((((FavouriteCoin) list.get(i)).getCoin()).toUpperCase());
            ecm.setCoinName(((FavouriteCoin) list.get(i)).getCoinName());
            ecm.setCoinImgUrl(((FavouriteCoin) list.get(i)).getCoinImgUrl());
            ecm.setHash_url(((FavouriteCoin) list.get(i)).getHash_url());
            // Every favourite is added as exchange-enabled and with its favourite flag set to
            // true.
            ecm.setExchange_enabled("1");
            ecm.setExchange_min(((FavouriteCoin) list.get(i)).getExchange_min());
            ecm.setAmount_min_buy(((FavouriteCoin) list.get(i)).getAmount_min_buy());
            ecm.setAmount_min_sell(((FavouriteCoin) list.get(i)).getAmount_min_sell());
            ecm.setBlack(((FavouriteCoin) list.get(i)).getBlack());
            ecm.setBase_coin(((FavouriteCoin) list.get(i)).getBase_coin());
            ecm.setWatermark(((FavouriteCoin) list.get(i)).getWatermark());
            ecm.setPair_scale(((FavouriteCoin) list.get(i)).getPair_scale());
            ecm.setBase_scale(((FavouriteCoin) list.get(i)).getBase_scale());
            ecm.setView_pair_scale(((FavouriteCoin) list.get(i)).getView_pair_scale());
            ecm.setView_base_scale(((FavouriteCoin) list.get(i)).getView_base_scale());
            ecm.setFavorite(true);
            exchangePairs.add(ecm);
        }
        // An empty favourites list shows the no-coins text in place of rows.
        if (!exchangePairs.isEmpty()) {
            fragment.noCoinsText.setVisibility(View.GONE);
        } else {
            fragment.noCoinsText.setVisibility(View.VISIBLE);
        }

        fragment.exchangeAdapter.notifyItemRangeInserted(0, exchangePairs.size());
        // Rates and price subscriptions are refreshed only after the new rows exist, and then the
        // loading shimmer is stopped and hidden.
        fragment.updateExchangeRates();
        fragment.subscribeExchangePrices();
        fragment.shimmerView.stopShimmer();
        fragment.shimmerView.setVisibility(View.GONE);
    }
}
