/*
 * Reacts to socket.io emitter events for the buy/sell screen, with kind picking the reaction.
 * Kinds 0 and 1 call back into the activity to subscribe to price changes or to connect. Kind 2
 * handles a status push, and the other kinds merge live trades into the order book lists. Emitter
 * callbacks arrive on the socket's event thread, so list changes reach the views through
 * runOnUiThread. Any parse failure or missing argument is caught and dropped without feedback.
 */
package com.norvotor.unocoinwallet;

import org.json.JSONObject;

/**
 * Socket event listener for the buy/sell screen; {@code kind} selects the event it reacts to.
 */
public final class BuySellSocketListener implements io.socket.emitter.Emitter.Listener {
    public final int kind;
    public final BuySellStackActivity activity;

    public BuySellSocketListener(BuySellStackActivity buySellStackActivity, int i) {
        this.kind = i;
        this.activity = buySellStackActivity;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                this.activity.subscribePriceChanges();
                return;
            case 1:
                this.activity.connectSocket();
                return;
            case 2:
                BuySellStackActivity buySell = this.activity;
                try {
                    // The payload is objArr[1]. The check ignores case, so {"status":"refresh"}
                    // also matches; trades are unsubscribed before the ticker is requested again.
                    if (new JSONObject(objArr[1].toString()).getString("status").equalsIgnoreCase("Refresh")) {
                        buySell.unsubscribeTrades();
                        buySell.fetchTicker();
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                BuySellStackActivity buySell2 = this.activity;
                try {
                    // objArr[0] carries the channel name and objArr[1] the trade JSON.
                    String channelName = objArr[0].toString();
                    // A containment test: with coin ETH and base INR, any channel containing
                    // "NewTrade/ETH-INR" passes, and trades for other pairs are ignored.
                    if (channelName.contains("NewTrade/" + buySell2.selectedCoin.getCoin() + "-" + buySell2.selectedCoin.getBase_coin())) {
                        JSONObject jSONObject = new JSONObject(objArr[1].toString());
                        String orderType = jSONObject.getJSONObject("trade").getString("order_type");
                        // The match is exact and case-sensitive: only "BID" goes to selectedList.
                        // Every other order_type, including "bid", is merged into filteredList as
                        // an ask.
                        if (orderType.equals("BID")) {
                            if ((buySell2.selectedList = orderbook.OrderBookMerger.mergeBids(buySell2.selectedList, jSONObject, buySell2.selectedCoin.getBase_coin())) != null) {
                                // The UI refresh (runnable kind 3) is posted only when the merge
                                // returns a list.
                                buySell2.runOnUiThread(new BuySellStackRunnable(buySell2, 3));
                                return;
                            }
                            return;
                        }
                        if ((buySell2.filteredList = orderbook.OrderBookMerger.mergeAsks(buySell2.filteredList, jSONObject, buySell2.selectedCoin.getBase_coin())) != null) {
                            buySell2.runOnUiThread(new BuySellStackRunnable(buySell2, 3));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
