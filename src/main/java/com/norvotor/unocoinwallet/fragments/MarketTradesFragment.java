/*
 * Shows a list of market trades for the exchange screen, taken from the hosting ExchangeActivity's
 * completedOrders. onViewCreated builds the TradeHistoryAdapter, passing it the fragment's trades
 * list, the scales and the currency labels. onResume then refills that same list and refreshes the
 * adapter, so the view must exist before the fragment resumes. Two TradesReceivers listen on the
 * local broadcast actions "MARKET_TRADES" and "NEW_TRADE" only between onResume and onPause.
 */
package com.norvotor.unocoinwallet.fragments;

import formhelpers.InputUtils;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TradeHistoryAdapter;
import com.norvotor.unocoinwallet.ExchangeActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

public class MarketTradesFragment extends Fragment {
    public TradeHistoryAdapter adapter;
    /**
     * These receivers are registered for "MARKET_TRADES" and "NEW_TRADE" in onResume. Both are
     * created once per fragment, so the same instances can be unregistered later.
     */
    public final TradesReceiver marketTradesReceiver = new TradesReceiver(this, 0);
    public final TradesReceiver newTradeReceiver = new TradesReceiver(this, 1);
    /**
     * The field is final and its contents are replaced in onResume, so the list object given to
     * the adapter stays the one this field refers to.
     */
    public final ArrayList trades = new ArrayList<>();

    @Override // Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_exchange_market_trades, viewGroup, false);
    }

    @Override // Fragment
    public final void onPause() {
        super.onPause();
        if (getActivity() == null) {
            return;
        }
        // Unregistering here pairs with the registration in onResume, so broadcasts are received
        // only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.marketTradesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.newTradeReceiver);
    }

    @Override // Fragment
    public final void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.marketTradesReceiver, new IntentFilter("MARKET_TRADES"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.newTradeReceiver, new IntentFilter("NEW_TRADE"));
        if (getActivity() != null) {
            ArrayList completedOrders = ((ExchangeActivity) getActivity()).completedOrders;
            // The activity's completed orders are copied into the list on each resume, replacing
            // what was there. This depends on the adapter that onViewCreated has already created.
            this.trades.clear();
            this.trades.addAll(completedOrders);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        int baseScale2 = ((ExchangeActivity) getActivity()).getBaseScale2();
        // The pair scale comes from the selected coinModel. If that is null it falls back to
        // defaultCoinModel, and if both are null it is 0.
        int view_pair_scale = ((ExchangeActivity) getActivity()).coinModel != null ? ((ExchangeActivity) getActivity()).coinModel.getView_pair_scale() : ((ExchangeActivity) getActivity()).defaultCoinModel != null ? ((ExchangeActivity) getActivity()).defaultCoinModel.getView_pair_scale() : 0;
        TextView volumeLabel = (TextView) view.findViewById(R.id.lbl_for_volume);
        TextView rateLabel = (TextView) view.findViewById(R.id.lbl_for_rate);
        volumeLabel.setText(Html.fromHtml(getResources().getString(R.string.staticQuantity) + " (" + ((ExchangeActivity) getActivity()).coinSymbol + ")"));
        UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticPrice)).append(" ("), ((ExchangeActivity) getActivity()).baseCoin, ")", rateLabel);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.marketTradesRecycler);
        // The adapter gets the base scale, the pair scale and the activity's fiat currency as they
        // are when the view is created. Later changes in the activity do not reach it until the
        // view is created again.
        this.adapter = new TradeHistoryAdapter(this.trades, (ExchangeActivity) getActivity(), baseScale2, view_pair_scale, ((ExchangeActivity) getActivity()).fiatCurrency);
        recyclerView.setNestedScrollingEnabled(false);
        getActivity();
        InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(getActivity()), false);
        recyclerView.setAdapter(this.adapter);
    }
}
