/*
 * Socket.IO listener for the exchange screen, where kind picks one of four event handlers. Each
 * handler reads args[0] as the channel name and args[1] as a JSON payload. The first three act
 * only when the channel contains the event name followed by "/<coin>-<currency>" for the
 * activity's current pair. Kind 0 copies ticker values into coinDetails and posts a UI task, kind
 * 1 merges a trade into the bid or ask book and broadcasts "ORDER_BOOK", and kind 2 prepends a
 * trade to completedOrders and broadcasts "NEW_TRADE". Any other kind reacts to a "Refresh" status
 * by unsubscribing new trades and fetching coin details again. Every parse or lookup error is
 * caught and dropped, so a bad message leaves in place whatever was already written.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;

import com.norvotor.unocoinwallet.pojos.CompletedOrderModel;

import java.util.ArrayList;

import org.json.JSONObject;

import orderbook.OrderBookMerger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ExchangeSocketCallback implements io.socket.emitter.Emitter.Listener {
    public final int kind;
    public final ExchangeActivity activity;

    public ExchangeSocketCallback(ExchangeActivity exchangeActivity, int i) {
        this.kind = i;
        this.activity = exchangeActivity;
    }

    @Override
    public final void call(Object[] args) {
        switch (this.kind) {
            case 0: {
                ExchangeActivity exchangeActivity = this.activity;
                SortComparator comparator = ExchangeActivity.DIGIT_LIMIT_MAIN;
                try {
                    // contains matches a substring, so for coin "BTC" and currency "INR" any
                    // channel holding "PriceChange/BTC-INR" passes, whatever text surrounds it.
                    if (args[0].toString().contains("PriceChange/" + exchangeActivity.coin + "-" + exchangeActivity.currency)) {
                        JSONObject json = new JSONObject(args[1].toString());
                        // Each field is read from the "data" object. If a later key is missing,
                        // the JSONException stops the run after the earlier setters have applied,
                        // and no UI task is posted.
                        exchangeActivity.coinDetails.setRate(json.getJSONObject("data").getString("rate"));
                        exchangeActivity.coinDetails.setHigh(json.getJSONObject("data").getString("high"));
                        exchangeActivity.coinDetails.setLow(json.getJSONObject("data").getString("low"));
                        exchangeActivity.coinDetails.setChange(json.getJSONObject("data").getString("change"));
                        exchangeActivity.coinDetails.setVolume(json.getJSONObject("data").getString("base_coin_volume"));
                        // The values were written on the thread the emitter calls on; the view
                        // refresh is handed to the main thread through ExchangeActivityTask with
                        // kind 3.
                        exchangeActivity.runOnUiThread(new ExchangeActivityTask(exchangeActivity, 3));
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                ExchangeActivity exchangeActivity = this.activity;
                SortComparator comparator = ExchangeActivity.DIGIT_LIMIT_MAIN;
                try {
                    if (args[0].toString().contains("NewTrade/" + exchangeActivity.coin + "-" + exchangeActivity.currency)) {
                        JSONObject json = new JSONObject(args[1].toString());
                        // Only the exact string "BID" goes to the bid side; every other
                        // order_type, including lowercase "bid", is merged into the asks.
                        if (json.getJSONObject("trade").getString("order_type").equals("BID")) {
                            ArrayList mergedBids = OrderBookMerger.mergeBids(exchangeActivity.bids, json, exchangeActivity.currency);
                            // A null result from the merger leaves the current book in place and
                            // sends no broadcast.
                            if (mergedBids != null) {
                                exchangeActivity.bids = mergedBids;
                                // LocalBroadcastManager delivers only inside this process, to
                                // receivers registered for "ORDER_BOOK", with status "1" as the
                                // only extra.
                                Intent intent = new Intent("ORDER_BOOK");
                                intent.putExtra("status", "1");
                                LocalBroadcastManager.getInstance(exchangeActivity.getApplicationContext()).sendBroadcast(intent);
                            }
                        } else {
                            ArrayList mergedAsks = OrderBookMerger.mergeAsks(exchangeActivity.asks, json, exchangeActivity.currency);
                            if (mergedAsks != null) {
                                exchangeActivity.asks = mergedAsks;
                                Intent intent = new Intent("ORDER_BOOK");
                                intent.putExtra("status", "1");
                                LocalBroadcastManager.getInstance(exchangeActivity.getApplicationContext()).sendBroadcast(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 2: {
                ExchangeActivity exchangeActivity = this.activity;
                // The list is taken before the channel check and mutated in place, so anything
                // else holding the same ArrayList sees the change.
                ArrayList<CompletedOrderModel> completedOrders = exchangeActivity.completedOrders;
                try {
                    if (args[0].toString().contains("TradeHistory/" + exchangeActivity.coin + "-" + exchangeActivity.currency)) {
                        JSONObject json = new JSONObject(args[1].toString());
                        // Skip the trade already at the head of the list
                        if (completedOrders.isEmpty() || completedOrders.get(0).getTrade_id().intValue() != json.getJSONObject("history").getInt("transaction_id")) {
                            CompletedOrderModel completedOrderModel = new CompletedOrderModel();
                            completedOrderModel.setBase_coin(json.getJSONObject("history").getString("base_coin"));
                            completedOrderModel.setOrder_type(json.getJSONObject("history").getString("order_type"));
                            completedOrderModel.setRate(json.getJSONObject("history").getString("rate"));
                            completedOrderModel.setVolume(json.getJSONObject("history").getString("volume"));
                            // trade_id is stored from the same transaction_id the head check
                            // compares. A repeat of the newest trade is therefore dropped next
                            // time, but a duplicate of an older entry further down is not
                            // detected.
                            completedOrderModel.setTrade_id(json.getJSONObject("history").getInt("transaction_id"));
                            completedOrderModel.setExecuted_time(json.getJSONObject("history").getString("executed_time"));
                            // A non-empty list keeps its length: the last entry is removed before the new
                            // trade goes to the head, so 50 entries stay 50.
                            if (!completedOrders.isEmpty()) {
                                completedOrders.remove(completedOrders.size() - 1);
                            }
                            // An empty list gets no removal, so the first trade makes its size 1,
                            // and from then on it stays at 1.
                            completedOrders.add(0, completedOrderModel);
                            Intent intent = new Intent("NEW_TRADE");
                            // The model itself goes into the extra, so CompletedOrderModel has to
                            // be Serializable or Parcelable for this putExtra overload.
                            intent.putExtra("TRADES", completedOrderModel);
                            LocalBroadcastManager.getInstance(exchangeActivity.getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }
            default: {
                ExchangeActivity exchangeActivity = this.activity;
                SortComparator comparator = ExchangeActivity.DIGIT_LIMIT_MAIN;
                exchangeActivity.getClass();
                try {
                    // No channel filter applies here: any payload whose "status" equals "Refresh"
                    // ignoring case, such as "REFRESH", triggers the reload, while other statuses
                    // and bad JSON do nothing.
                    if (new JSONObject(args[1].toString()).getString("status").equalsIgnoreCase("Refresh")) {
                        exchangeActivity.unsubscribeNewTrades();
                        exchangeActivity.fetchCoinDetails();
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
