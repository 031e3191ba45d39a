package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.pojos.CompletedOrderModel;

import java.util.ArrayList;

/**
 * Type 0 replaces the whole trade list. Any other type treats "TRADES" as a single trade, so a
 * list that has trades keeps its length.
 */
public final class TradesReceiver extends BroadcastReceiver {

    public final int type;
    public final MarketTradesFragment fragment;

    public TradesReceiver(MarketTradesFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                if (intent.hasExtra("TRADES")) {
                    // Unchecked cast, so the extra must be an ArrayList of CompletedOrderModel.
                    ArrayList<CompletedOrderModel> finalTrades = (ArrayList<CompletedOrderModel>) intent.getSerializableExtra("TRADES");
                    fragment.trades.clear();
                    fragment.trades.addAll(finalTrades);
                    fragment.adapter.notifyDataSetChanged();
                }
                return;
            default:
                // A single new trade replaces the oldest one at the end of the list
                if (intent.hasExtra("TRADES")) {
                    CompletedOrderModel trade = (CompletedOrderModel) intent.getSerializableExtra("TRADES");
                    // An empty list has nothing to replace. The removal is reported before the
                    // item is removed.
                    if (!fragment.trades.isEmpty()) {
                        fragment.adapter.notifyItemRemoved(fragment.trades.size() - 1);
                        fragment.trades.remove(fragment.trades.size() - 1);
                    }
                    fragment.trades.add(0, trade);
                    fragment.adapter.notifyItemInserted(0);
                }
                return;
        }
    }
}
