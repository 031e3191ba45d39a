/*
 * Shows the exchange order book as two lists of exactly 20 rows, bids and asks, each backed by its
 * own OrderBookAdapter. refreshOrderBook copies at most the first 20 buy and sell orders held by
 * the hosting ExchangeActivity into bids and asks. It gives each row a scaled progress volume and
 * a running total, then pads with empty rows. onViewCreated builds the labels, placeholder rows
 * and adapters, so it has to run before refreshOrderBook can update them. onResume registers the
 * two broadcast receivers and then refreshes; onPause unregisters them.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.ExchangeActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.OrderBookAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OrderBookFragment extends Fragment {
    /**
     * Assigned in onViewCreated; if refreshOrderBook runs before that, dereferencing this adapter
     * throws inside its try block and that side is never notified.
     */
    public OrderBookAdapter orderBookSellingListAdapter;
    public OrderBookAdapter orderBookBuyingListAdapter;
    /**
     * Passed to the adapters in onViewCreated and then cleared and refilled in place by
     * refreshOrderBook; these fields are never reassigned.
     */
    public final ArrayList<BuySellOrderModel> bids = new ArrayList<>();
    public final ArrayList<BuySellOrderModel> asks = new ArrayList<>();
    /**
     * Two receivers of the same class, told apart by 0 and 1; onResume registers them for the
     * ORDER_BOOK and MARKER_POINTS actions.
     */
    public final MarkersUpdateReceiver orderBookBroadcastReceiver = new MarkersUpdateReceiver(this, 0);


    public final MarkersUpdateReceiver markerUpdateBroadcastReceiver = new MarkersUpdateReceiver(this, 1);

    /**
     * Updates buy and sell order lists
     */
    public void refreshOrderBook() {
        // Skipped entirely while detached, because every step reads order data and the pair scale
        // from the hosting ExchangeActivity.
        if (getActivity() != null) {
            List<BuySellOrderModel> buyModel, sellModel;

            // Caps the bid side at 20 rows; subList returns a view over the activity's list rather
            // than a copy.
            if (((ExchangeActivity) getActivity()).buyOrders.size() > 20) {
                buyModel = ((ExchangeActivity) getActivity()).buyOrders.subList(0, 20);
            } else {
                buyModel = ((ExchangeActivity) getActivity()).buyOrders;
            }

            /* OrderBook buy orders update */
            bids.clear();
            // Any exception, such as a volume string that does not parse, ends the bid refresh
            // early: rows added so far stay in bids, and the adapter's max update and notification
            // are skipped.
            try {
                // With fewer than 20 orders, real rows are built and then padded; otherwise the
                // cap above leaves exactly 20 orders, which are built with no padding.
                if (buyModel.size() < 20) {
                    int totalBuyVolume = 0;
                    for (int i = 0; i < buyModel.size(); i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setVolume(buyModel.get(i).getVolume());
                        int progress;
                        // Turns the volume string into an integer bar length using the pair scale:
                        // the exponent is scale/10 for rates below 1 and scale/2 otherwise. With
                        // scale 8 and volume "0.5", a rate of 2 gives 0.5 × 10^4 = 5000, and a
                        // rate of 0.3 gives 0.5 × 10^0.8 ≈ 3.15, truncated to 3.
                        if (buyModel.get(i).getRate() < 1) {
                            progress = (int) (Double.parseDouble(buyModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 10.0));
                        } else {
                            progress = (int) (Double.parseDouble(buyModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 2.0));
                        }
                        buySellOrderModel.setProgressVolume(progress);
                        // Running total down the list: progress values 5000 and then 3000 give
                        // sums of 5000 and 8000, and the final total becomes the adapter's max.
                        totalBuyVolume += progress;
                        buySellOrderModel.setProgressSumVolume(totalBuyVolume);
                        buySellOrderModel.setBase_coin(buyModel.get(i).getBase_coin());
                        buySellOrderModel.setOrder_type(buyModel.get(i).getOrder_type());
                        buySellOrderModel.setRate(buyModel.get(i).getRate());
                        bids.add(buySellOrderModel);
                    }
                    // Empty rows keep bids at exactly 20 entries, matching the 20 placeholder rows
                    // from onViewCreated, so a range-change notification covers every row without
                    // any insertions or removals.
                    for (int i = buyModel.size(); i < 20; i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setBase_coin(null);
                        buySellOrderModel.setOrder_type(null);
                        buySellOrderModel.setRate(null);
                        buySellOrderModel.setVolume(null);
                        bids.add(buySellOrderModel);
                    }
                    // max receives the sum of every row's progress on the bid side.
                    orderBookBuyingListAdapter.max = totalBuyVolume;
                    orderBookBuyingListAdapter.notifyItemRangeChanged(0, bids.size());
                } else {
                    int totalBuyVolume = 0;
                    for (int i = 0; i < buyModel.size(); i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setVolume(buyModel.get(i).getVolume());
                        int progress;
                        if (buyModel.get(i).getRate() < 1) {
                            progress = (int) (Double.parseDouble(buyModel.get(i).getVolume()) * Math.pow(10.0, ((ExchangeActivity) requireActivity()).getPairScale2() / 10.0));
                        } else {
                            progress = (int) (Double.parseDouble(buyModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 2.0));
                        }
                        buySellOrderModel.setProgressVolume(progress);
                        totalBuyVolume += progress;
                        buySellOrderModel.setProgressSumVolume(totalBuyVolume);
                        buySellOrderModel.setBase_coin(buyModel.get(i).getBase_coin());
                        buySellOrderModel.setOrder_type(buyModel.get(i).getOrder_type());
                        buySellOrderModel.setRate(buyModel.get(i).getRate());
                        bids.add(buySellOrderModel);
                    }
                    orderBookBuyingListAdapter.max = totalBuyVolume;
                    orderBookBuyingListAdapter.notifyItemRangeChanged(0, bids.size());
                }
            } catch (Exception ignored) {
            }

            // The ask side gets the same 20-row cap, progress scaling and running total as the
            // bids.
            if (((ExchangeActivity) getActivity()).sellOrders.size() > 20) {
                sellModel = ((ExchangeActivity) getActivity()).sellOrders.subList(0, 20);
            } else {
                sellModel = ((ExchangeActivity) getActivity()).sellOrders;
            }
            /* OrderBook sell orders update */
            asks.clear();
            try {
                // With exactly 20 asks, the padding loop adds nothing and the list still ends at
                // 20 rows.
                if (sellModel.size() <= 20) {
                    int totalBuyVolume = 0;
                    for (int i = 0; i < sellModel.size(); i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setVolume(sellModel.get(i).getVolume());
                        int progress;
                        if (sellModel.get(i).getRate() < 1) {
                            progress = (int) (Double.parseDouble(sellModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 10.0));
                        } else {
                            progress = (int) (Double.parseDouble(sellModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 2.0));
                        }
                        buySellOrderModel.setProgressVolume(progress);
                        totalBuyVolume += progress;
                        buySellOrderModel.setProgressSumVolume(totalBuyVolume);
                        buySellOrderModel.setBase_coin(sellModel.get(i).getBase_coin());
                        buySellOrderModel.setOrder_type(sellModel.get(i).getOrder_type());
                        buySellOrderModel.setRate(sellModel.get(i).getRate());
                        asks.add(buySellOrderModel);
                    }
                    for (int i = sellModel.size(); i < 20; i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setBase_coin(null);
                        buySellOrderModel.setOrder_type(null);
                        buySellOrderModel.setRate(null);
                        buySellOrderModel.setVolume(null);
                        asks.add(buySellOrderModel);
                    }
                    // The ask total is computed separately from the bid total, so each adapter's
                    // max covers only its own side.
                    orderBookSellingListAdapter.max = totalBuyVolume;
                    orderBookSellingListAdapter.notifyItemRangeChanged(0, asks.size());
                } else {
                    int totalBuyVolume = 0;
                    int progress;
                    for (int i = 0; i < sellModel.size(); i++) {
                        BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                        buySellOrderModel.setVolume(sellModel.get(i).getVolume());
                        if (sellModel.get(i).getRate() < 1) {
                            progress = (int) (Double.parseDouble(sellModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 10.0));
                        } else {
                            progress = (int) (Double.parseDouble(sellModel.get(i).getVolume()) * Math.pow(10, ((ExchangeActivity) requireActivity()).getPairScale2() / 2.0));
                        }
                        buySellOrderModel.setProgressVolume(progress);
                        totalBuyVolume += progress;
                        buySellOrderModel.setProgressSumVolume(totalBuyVolume);
                        buySellOrderModel.setBase_coin(sellModel.get(i).getBase_coin());
                        buySellOrderModel.setOrder_type(sellModel.get(i).getOrder_type());
                        buySellOrderModel.setRate(sellModel.get(i).getRate());
                        asks.add(buySellOrderModel);
                    }
                    orderBookSellingListAdapter.max = totalBuyVolume;
                    orderBookSellingListAdapter.notifyItemRangeChanged(0, asks.size());
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final ArrayList bidDisplayItems = new ArrayList<>();
    public final ArrayList askDisplayItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_order_book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returns without building anything while detached, which leaves both adapter fields null.
        if (getActivity() == null) return;
        int mainCoinScale = ((ExchangeActivity) getActivity()).getBaseScale2();
        ExchangeCoinModel activeCoinModel = ((ExchangeActivity) getActivity()).coinModel;
        // Pair scale for the crypto side: taken from the active coin model, then from the default
        // model, and left at 0 when neither is set.
        int cryptoCoinScale = 0;
        if (activeCoinModel != null) {
            cryptoCoinScale = activeCoinModel.getView_pair_scale();
        } else if (((ExchangeActivity) getActivity()).defaultCoinModel != null) {
            cryptoCoinScale = ((ExchangeActivity) getActivity()).defaultCoinModel.getView_pair_scale();
        }
        TextView labelForVolumeBuy = view.findViewById(R.id.lbl_for_volume_buy);
        TextView labelForRateBuy = view.findViewById(R.id.lbl_for_rate_buy);
        TextView labelForVolumeSell = view.findViewById(R.id.lbl_for_volume_sell);
        TextView labelForRateSell = view.findViewById(R.id.lbl_for_rate_sell);
        // Column headers take the form of the quantity label followed by the coin symbol in
        // brackets, or the price label followed by the base coin; the text goes through
        // Html.fromHtml, so markup in the resource strings is rendered.
        labelForVolumeBuy.setText(Html.fromHtml(getResources().getString(R.string.staticQuantity) + " (" + ((ExchangeActivity) getActivity()).coinSymbol + ")"));
        labelForRateBuy.setText(Html.fromHtml(getResources().getString(R.string.staticPrice) + " (" + ((ExchangeActivity) getActivity()).baseCoin + ")"));
        labelForVolumeSell.setText(Html.fromHtml(getResources().getString(R.string.staticQuantity) + " (" + ((ExchangeActivity) getActivity()).coinSymbol + ")"));
        UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticPrice)).append(" ("), ((ExchangeActivity) getActivity()).baseCoin, ")", labelForRateSell);

        RecyclerView buyingOrderListView = view.findViewById(R.id.bidsRecycler);
        RecyclerView sellingOrderListView = view.findViewById(R.id.asksRecycler);

        // Placeholder rows are created only when the list is empty; when the view is rebuilt, bids
        // keeps its last refreshed contents, so the adapter starts with those.
        if (bids.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                buySellOrderModel.setBase_coin(null);
                buySellOrderModel.setOrder_type(null);
                buySellOrderModel.setRate(null);
                buySellOrderModel.setVolume(null);
                bids.add(buySellOrderModel);
            }
        }

        // Same 20 placeholder rows for asks, added only when that list is empty.
        if (asks.isEmpty()) {
            for (int i = 0; i < 20; i++) {
                BuySellOrderModel buySellOrderModel = new BuySellOrderModel();
                buySellOrderModel.setBase_coin(null);
                buySellOrderModel.setOrder_type(null);
                buySellOrderModel.setRate(null);
                asks.add(buySellOrderModel);
            }
        }
        // The two adapters get the same scales, activity and fiat currency and differ only in
        // their lists and last argument: 0 with bids, 1 with asks.
        orderBookBuyingListAdapter = new OrderBookAdapter(bids, bidDisplayItems, ((ExchangeActivity) getActivity()), mainCoinScale, cryptoCoinScale, ((ExchangeActivity) getActivity()).fiatCurrency, 0);
        orderBookSellingListAdapter = new OrderBookAdapter(asks, askDisplayItems, ((ExchangeActivity) getActivity()), mainCoinScale, cryptoCoinScale, ((ExchangeActivity) getActivity()).fiatCurrency, 1);

        // Nested scrolling is turned off on both lists, so neither takes part in a parent's nested
        // scroll.
        buyingOrderListView.setNestedScrollingEnabled(false);
        sellingOrderListView.setNestedScrollingEnabled(false);

        InputUtils.setupRecycler(buyingOrderListView, new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false), false);
        buyingOrderListView.setAdapter(orderBookBuyingListAdapter);

        InputUtils.setupRecycler(sellingOrderListView, new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false), false);
        sellingOrderListView.setAdapter(orderBookSellingListAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each registration made in onResume is undone here, so while paused no ORDER_BOOK or
        // MARKER_POINTS broadcast reaches the fragment.
        if (getActivity() == null) return;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderBookBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(markerUpdateBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        // Receivers are registered before the refresh, so later broadcasts are delivered, while
        // refreshOrderBook shows the orders the activity already holds.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderBookBroadcastReceiver, new IntentFilter("ORDER_BOOK"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(markerUpdateBroadcastReceiver, new IntentFilter("MARKER_POINTS"));
        refreshOrderBook();
    }
}
