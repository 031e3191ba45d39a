/*
 * Lists trading pairs that were saved in preferences as JSON text. onCreateView finds the list
 * view, and each onResume calls refresh, which parses the stored pairs and rebuilds the rows from
 * scratch. refresh is public, so it can run again whenever the stored pairs change.
 */
package com.norvotor.unocoinwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responsemodel.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responsemodel.pairs.PairsResponse;

import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exchange tab of BottomTabBarActivity: the trading pairs the host fetched (fetchPairs), one row a pair.
 */
public class ExchangeFragment extends Fragment {

    /**
     * Set in onCreateView and null before the view exists, which refresh checks for.
     */
    ListView pairList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_tab, container, false);
        pairList = view.findViewById(R.id.tabList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the pairs the host activity stored last under "pairs_from_api": each coin against INR, BTC and USDT. */
    public void refresh() {
        // Returns early if called before onCreateView or after the fragment has detached, because
        // both the list and a context are needed.
        if (pairList == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("pairs_from_api");
        List<Map<String, String>> rows = new ArrayList<>();
        // The stored text "0" counts as no pairs, and the list then gets an empty adapter, which
        // clears any rows shown before.
        if (!stored.equals("0")) {
            PairsResponse pairs = new Gson().fromJson(stored, PairsResponse.class);
            addRows(rows, "INR", pairs.getINR());
            addRows(rows, "BTC", pairs.getBTC());
            addRows(rows, "USDT", pairs.getUSDT());
        }
        // A new adapter on each call replaces the old rows instead of adding to them; "name" fills
        // coinName and "pair" fills coinSymbol.
        pairList.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.item_coin, new String[]{"name", "pair"}, new int[]{R.id.coinName, R.id.coinSymbol}));
    }

    private static void addRows(List<Map<String, String>> rows, String base, List<CoinInfo> coins) {
        // A null list for a base adds nothing; for example, coin "ETH" under base "INR" gives the
        // pair "ETH/INR". Map.of throws on a null value, so each coin needs both a name and a
        // symbol.
        if (coins != null) for (CoinInfo coin : coins) rows.add(Map.of("name", coin.getCurrencyName(), "pair", coin.getCoin() + "/" + base));
    }
}
