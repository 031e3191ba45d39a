package com.norvotor.unocoinwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;

import prefs.PreferenceStore;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;

/**
 * Home tab of BottomTabBarActivity: the latest buy and sell prices. A view that scrolls sideways inside the tab
 * tells the host through {@link PagingListener} to lock the pager while it is touched.
 */
public class HomeFragment extends Fragment {

    /** Implemented by the host; true locks the pager, false frees it. */
    public interface PagingListener {
        void onPagingLockChanged(boolean pagingEnabled);
    }

    TextView contentText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
        contentText = view.findViewById(R.id.tabContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the buy and sell prices the host activity stored last under "price_details". */
    public void refresh() {
        if (contentText == null || getContext() == null) return;
        String stored = new PreferenceStore(getContext()).getString("price_details");
        contentText.setText(stored.equals("0") ? getString(R.string.staticPriceSyncing_error) : formatPrices(stored));
    }

    private static String formatPrices(String json) {
        PriceModal prices = new Gson().fromJson(json, PriceModal.class);
        StringBuilder text = new StringBuilder();
        if (prices.getBTC() != null) text.append("BTC  ").append(prices.getBTC().getBuying_price()).append(" / ").append(prices.getBTC().getSelling_price()).append('\n');
        if (prices.getETH() != null) text.append("ETH  ").append(prices.getETH().getBuying_price()).append(" / ").append(prices.getETH().getSelling_price()).append('\n');
        if (prices.getUSDT() != null) text.append("USDT  ").append(prices.getUSDT().getBuying_price()).append(" / ").append(prices.getUSDT().getSelling_price());
        return text.toString();
    }
}
