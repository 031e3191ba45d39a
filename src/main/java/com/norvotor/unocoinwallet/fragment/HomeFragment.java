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

import com.norvotor.unocoinwallet.R;

import prefs.PreferenceStore;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responsemodel.CoinContent;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home tab of BottomTabBarActivity: the latest buy and sell prices, one row a coin. A view that scrolls sideways
 * inside the tab tells the host through {@link PagingListener} to lock the pager while it is touched.
 */
public class HomeFragment extends Fragment {

    /** Implemented by the host; true locks the pager, false frees it. */
    public interface PagingListener {
        void onPagingLockChanged(boolean pagingEnabled);
    }

    ListView priceList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
        priceList = view.findViewById(R.id.tabList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the prices the price service (FetchPriceLog) stored last under "price_details"; the host calls it when it posts new ones. */
    public void refresh() {
        if (priceList == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("price_details");
        List<Map<String, String>> rows = new ArrayList<>();
        if (!stored.equals("0")) {
            PriceModal prices = new Gson().fromJson(stored, PriceModal.class);
            addRow(rows, "BTC", prices.getBTC());
            addRow(rows, "ETH", prices.getETH());
            addRow(rows, "USDT", prices.getUSDT());
        }
        priceList.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.item_coin, new String[]{"coin", "prices"}, new int[]{R.id.coinName, R.id.coinSymbol}));
    }

    private void addRow(List<Map<String, String>> rows, String coin, CoinContent price) {
        if (price != null) rows.add(Map.of("coin", coin, "prices", getString(R.string.lblBuyPrice) + " " + price.getBuying_price() + "   " + getString(R.string.lblSellPrice) + " " + price.getSelling_price()));
    }
}
