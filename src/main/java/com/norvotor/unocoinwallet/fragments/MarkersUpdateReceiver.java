/*
 * Keeps the order book fragment in step with broadcasts, with the handling picked by the branch
 * fixed at construction. Branch 0 calls refreshOrderBook when a "status" extra is present. Any
 * other branch parses the "BID_MARKERS" and "ASK_MARKERS" JSON array extras and copies each item
 * as a string into the fragment's bid and ask display lists. It then tells both list adapters to
 * redraw their rows.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles order book broadcasts; the branch chosen at construction selects the handling.
 */
public final class MarkersUpdateReceiver extends BroadcastReceiver {
    public final int branch;

    public final OrderBookFragment host;

    public MarkersUpdateReceiver(OrderBookFragment host, int branch) {
        super();
        this.branch = branch;
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent receivedIntent;
        OrderBookFragment orderBookFragment;
        switch (this.branch) {
            case 0:
                receivedIntent = intent;
                if (receivedIntent.hasExtra("status")) {
                    orderBookFragment = this.host;
                    orderBookFragment.refreshOrderBook();
                }
                break;
            default:
                orderBookFragment = this.host;
                receivedIntent = intent;
                ArrayList askItems = orderBookFragment.askDisplayItems;
                ArrayList bidItems = orderBookFragment.bidDisplayItems;
                // An exception from parsing or reading an array item is caught and ignored, which
                // also skips both adapter notifications.
                try {
                    // Both extras must be present; if either is missing, the display lists keep
                    // their old markers but the adapters are still notified.
                    if (receivedIntent.hasExtra("BID_MARKERS") && receivedIntent.hasExtra("ASK_MARKERS")) {
                        // Both arrays are parsed before anything is cleared, so malformed JSON
                        // throws while the old markers are still in place.
                        JSONArray bidMarkers = new JSONArray(receivedIntent.getStringExtra("BID_MARKERS"));
                        JSONArray askMarkers = new JSONArray(receivedIntent.getStringExtra("ASK_MARKERS"));

                        bidItems.clear();
                        askItems.clear();

                        for (int i = 0; i < bidMarkers.length(); i++) {
                            bidItems.add(bidMarkers.getString(i));
                        }
                        for (int j = 0; j < askMarkers.length(); j++) {
                            askItems.add(askMarkers.getString(j));
                        }
                    }
                    // The changed range is sized by bids and asks, not by the marker lists just
                    // filled.
                    orderBookFragment.orderBookBuyingListAdapter.notifyItemRangeChanged(0, orderBookFragment.bids.size());
                    orderBookFragment.orderBookSellingListAdapter.notifyItemRangeChanged(0, orderBookFragment.asks.size());
                    break;
                } catch (Exception ignored) {
                }
        }
    }
}
