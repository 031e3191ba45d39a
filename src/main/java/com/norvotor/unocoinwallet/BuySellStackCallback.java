/*
 * Handles the Retrofit replies for the buy/sell screen, choosing a handler by the mode fixed at
 * construction and writing the results into the activity's public fields and lists. The order
 * book, order list and fee handlers first hide the loader and clear FLAG_NOT_TOUCHABLE, so the
 * screen is usable again whatever the status code. Raw ResponseBody replies are parsed with
 * org.json, and parse errors are swallowed, so the activity keeps its previous data. Most handlers
 * end by calling an activity method such as loadCoins, updateBalances, updateCoinPrices or
 * updateOrderBadge to refresh the views.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.user.PendingOrdersCount;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.TransactionOrdersResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network callback for the requests made by {@link BuySellStackActivity}.
 * <p>
 * Mode discriminator:
 * <ul>
 *   <li>{@code 0} - order book: fills the bid and ask lists and
 *       subscribes to the socket's "Status" channel.</li>
 *   <li>{@code 1} - orders: returns to the caller with the orders tab
 *       to open.</li>
 *   <li>{@code 2} - pending count: sets the count on the "open"
 *       drop-down item and updates the order badge.</li>
 *   <li>{@code 3} - trading pairs.</li>
 *   <li>{@code 4} - wallet.</li>
 *   <li>{@code 5} - price change data.</li>
 *   <li>any other - maker/taker fee and tax of the selected coin.</li>
 * </ul>
 */
public final class BuySellStackCallback implements Callback {

    public final BuySellStackActivity activity;
    /**
     * Picks the handler in both onResponse and onFailure; any value outside 0 to 5 means the fee
     * request.
     */
    public final int mode;

    public BuySellStackCallback(BuySellStackActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Each handler casts response.body() to the type its own request returns, so mode must
        // match the call this callback was enqueued on: a raw ResponseBody for modes 0 and 5 and
        // for fees, typed models for 1 to 4.
        switch (mode) {
            case 0:
                handleOrderBookCall(response);
                break;
            case 1:
                handleTransactionOrdersCall(response);
                break;
            case 2:
                handlePendingCountCall(response);
                break;
            case 3:
                handlePairsCoinCall(response);
                break;
            case 4:
                handleWalletCall(response);
                break;
            case 5:
                handlePriceCoinsCall(response);
                break;
            default:
                handleFeeCall(response);
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Modes 3, 4 and 5 ignore failures and keep the existing data; mode 2 still refreshes the
        // badge with the current orderBadgeCount.
        switch (mode) {
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            case 1:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            case 2:
                activity.updateOrderBadge();
                break;
            case 3:
            case 4:
            case 5:
                break;
            default:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
        }
    }

    /* -------------------- mode 0: order book -------------------- */
    private void handleOrderBookCall(Response response) {
        // Unlocking comes before the status check, so a non-2xx reply also frees the screen.
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int status = response.code();
        // Only 200 and 201 count as success; any other code leaves both order lists unchanged.
        if (status == 200 || status == 201) {
            try {
                // string() consumes the body stream, so the body can be read only once.
                JSONObject orderJson = new JSONObject(((ResponseBody) response.body()).string());
                JSONArray bidOrdersData = orderJson.getJSONArray("bids");
                JSONArray askOrdersData = orderJson.getJSONArray("asks");
                ArrayList<BuySellOrderModel> bidOrderTypes = new ArrayList<>();
                ArrayList<BuySellOrderModel> askOrderTypes = new ArrayList<>();
                for (int i = 0; i < bidOrdersData.length(); i++) {
                    BuySellOrderModel buySellModel = new BuySellOrderModel();
                    buySellModel.setBase_coin(bidOrdersData.getJSONObject(i).getString("base_coin"));
                    buySellModel.setOrder_type(bidOrdersData.getJSONObject(i).getString("order_type"));
                    // A rate that is not numeric throws NumberFormatException. The outer catch
                    // takes it before the clear calls below, so neither activity list is touched.
                    buySellModel.setRate(Double.parseDouble(bidOrdersData.getJSONObject(i).getString("rate")));
                    buySellModel.setVolume(bidOrdersData.getJSONObject(i).getString("volume"));
                    bidOrderTypes.add(buySellModel);
                }
                for (int i = 0; i < askOrdersData.length(); i++) {
                    BuySellOrderModel buySellModel = new BuySellOrderModel();
                    buySellModel.setBase_coin(askOrdersData.getJSONObject(i).getString("base_coin"));
                    buySellModel.setOrder_type(askOrdersData.getJSONObject(i).getString("order_type"));
                    buySellModel.setRate(Double.parseDouble(askOrdersData.getJSONObject(i).getString("rate")));
                    buySellModel.setVolume(askOrdersData.getJSONObject(i).getString("volume"));
                    askOrderTypes.add(buySellModel);
                }
                // Bids and asks are sorted with separate comparators held by the activity.
                Collections.sort(bidOrderTypes, BuySellStackActivity.BUY_TYPE_FACTORY);
                Collections.sort(askOrderTypes, BuySellStackActivity.SELL_TYPE_FACTORY);
                // The lists are cleared and refilled in place rather than replaced, so every
                // holder of these references sees the new rows. Bids go to selectedList and asks
                // go to filteredList.
                activity.selectedList.clear();
                activity.selectedList.addAll(bidOrderTypes);
                activity.filteredList.clear();
                activity.filteredList.addAll(askOrderTypes);
                BuySellStackActivity.subscribeNewTrades(activity);
                // The Status subscription has its own try, so a socket error still lets the UI
                // runnable below be posted.
                try {
                    Object[] args = new Object[1];
                    JSONObject roomsJson = new JSONObject();
                    args[0] = roomsJson;
                    roomsJson.put("channel", "Status");
                    // The subscribe payload is the single JSON object {"channel":"Status"}.
                    activity.socket.emit("subscribe", args);
                    activity.socket.on("Status", new BuySellSocketListener(activity, 2));
                } catch (Exception ignored) {
                }
                activity.runOnUiThread(new BuySellStackRunnable(activity, 3));
            } catch (Exception ignored) {
            }
        }
    }

    /* -------------------- mode 1: orders -------------------- */
    private void handleTransactionOrdersCall(Response response) {
        // The touch lock is cleared for every reply, including non-200 ones.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (response.code() == 200) {
            List<ExchangeOrderItem> data = ((TransactionOrdersResponse) response.body()).getData();
            // This screen only returns to its caller when pendingCount is non-zero; with zero it
            // stays open.
            if (activity.pendingCount != 0) {
                Intent intent = ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "navigate_to_orders");
                intent.putExtra("selected_exchange_coin", activity.selectedCoin);
                // The tab is "open" if any order id equals pendingCount and "completed" otherwise.
                // Example: pendingCount 42 and ids [40, 42] set "completed" at 40, then "open" at
                // 42 and stop. Empty data gives "completed".
                if (data.isEmpty()) {
                    intent.putExtra("tab", "completed");
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        if (activity.pendingCount == data.get(i).getId().intValue()) {
                            intent.putExtra("tab", "open");
                            break;
                        } else {
                            intent.putExtra("tab", "completed");
                        }
                    }
                }
                // Hands the intent back as result code 101 and closes this screen.
                activity.setResult(101, intent);
                activity.finish();
            }
        }
    }

    /* -------------------- mode 2: pending count -------------------- */
    private void handlePendingCountCall(Response response) {
        ArrayList<DropDownDataModel> badgeItems = activity.itemList;
        int status = response.code();
        if (status == 200 || status == 201) {
            // When the "tz" header is present it is saved as the time_zone preference.
            if (response.headers().get("tz") != null) {
                activity.preferences.putString("time_zone", response.headers().get("tz"));
            }
            activity.orderBadgeCount = ((PendingOrdersCount) response.body()).getCount();
            for (int i = 0; i < badgeItems.size(); i++) {
                // Only the first item with slug "open" gets the count, and its index is passed to
                // socketListener.notifyItemChanged.
                if (badgeItems.get(i).getSlug().equals("open")) {
                    badgeItems.get(i).setOrderCount(activity.orderBadgeCount);
                    activity.socketListener.notifyItemChanged(i);
                    break;
                }
            }
        }
        // Runs on every reply, success or not, so a failed request still refreshes the badge with
        // the last stored count.
        activity.updateOrderBadge();
    }

    /* -------------------- mode 3: pairs coin -------------------- */
    private void handlePairsCoinCall(Response response) {
        int statusPair = response.code();
        if (statusPair == 200 || statusPair == 201) {
            PairsResponse body = (PairsResponse) response.body();
            // Stored before loadCoins is called, so the field already holds the new pairs during
            // that call.
            activity.pairsResponse = body;
            activity.loadCoins();
        }
    }

    /* -------------------- mode 4: wallet -------------------- */
    private void handleWalletCall(Response response) {
        // Only 200 is accepted here, while the other modes also accept 201.
        if (response.code() == 200) {
            activity.walletResponse = (WalletV2Response) response.body();
            activity.updateBalances();
        }
    }

    /* -------------------- mode 5: price coins -------------------- */
    private void handlePriceCoinsCall(Response response) {
        int status = response.code();
        if (status == 200 || status == 201) {
            try {
                // The raw JSON is kept as received; updateCoinPrices is static and takes the
                // activity.
                activity.priceChangeJson = new JSONObject(((ResponseBody) response.body()).string());
                BuySellStackActivity.updateCoinPrices(activity);
            } catch (Exception ignored) {
            }
        }
    }

    /* -------------------- other modes: fees -------------------- */
    private void handleFeeCall(Response response) {
        activity.loaderIcon.setVisibility(View.GONE);
        // As in mode 0, the screen is unlocked before the status is checked.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int status = response.code();
        if (status == 200 || status == 201) {
            try {
                JSONObject res = new JSONObject(((ResponseBody) response.body()).string());
                // Fees are computed only when userType is above 0; otherwise feePercent and
                // gstPercent keep their earlier values.
                if (activity.userType > 0) {
                    // Takes the larger of the maker and taker fee for the user's tier, keyed by
                    // userType as a string under the upper-cased coin. Example: coin "btc",
                    // userType 2 and
                    // {"BTC":{"maker_fee":{"2":"0.2"},"taker_fee":{"2":"0.3"},"tax":"18"}} give
                    // feePercent "0.3" and gstPercent "18".
                    double result1 = Math.max(Double.parseDouble(res.getJSONObject(activity.selectedCoin.getCoin().toUpperCase())
                                    .getJSONObject("maker_fee").getString(String.valueOf(activity.userType))),
                            Double.parseDouble(res.getJSONObject(activity.selectedCoin.getCoin().toUpperCase())
                                    .getJSONObject("taker_fee").getString(String.valueOf(activity.userType))));
                    activity.feePercent = String.valueOf(result1);
                    // Tax is stored as the raw string, without parsing.
                    String taxRaw = res.getJSONObject(activity.selectedCoin.getCoin().toUpperCase()).getString("tax");
                    activity.gstPercent = taxRaw;
                }
            } catch (Exception ignored) {
            }
        }
    }
}
