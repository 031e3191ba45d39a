/*
 * Shows one page-type of exchange orders in a list that grows page by page as the user scrolls.
 * The "type" argument gives the order type, and the "page" argument chooses the advanced or the
 * plain orders endpoint. onCreateView reads both arguments. onViewCreated then copies shared
 * values from ExchangeOrderViewPagerActivity and wires the adapter, the pagination scroll listener
 * and the refresh listener. onResume fetches when the list is empty, and onPause cancels a call in
 * flight. Two static helpers log cancel events from cancelParams and show TDS details in a bottom
 * sheet.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity;
import com.norvotor.unocoinwallet.PaginationScrollListener;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.RefreshListener;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.ExchangeOrdersAdapter;
import api.WalletApi;
import retrofit2.Call;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ExchangeOrderFragment extends Fragment {

    /**
     * Bundle key for the order type passed to the API; the next key holds the page type.
     */
    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "page";
    public WalletApi orderApi;
    /**
     * Kept so onPause can cancel the request still in flight.
     */
    public Call apiCall;

    public RecyclerView orderRecycler;
    public ExchangeOrdersAdapter orderAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public GifImageView loaderIcon;
    public TextView openOrderMessage;

    /**
     * Rows shown by the list; this same list object is handed to the adapter in onViewCreated.
     */
    public final ArrayList orders = new ArrayList<>();

    public LinearLayoutManager layoutManager;

    public int visibleThreshold;

    public PreferenceStore preferences;

    public String orderType;
    public String pageType;
    public String coinCode;
    public String currencyCode;
    public String currencySymbol;
    public String marketCode;

    /**
     * hasMore and page together track pagination; restorePaging steps page back when hasMore is
     * false.
     */
    public boolean hasMore = true;
    public int page = 1;
    public int scrollThreshold;
    public int pendingPosition = -1;
    public int cancelPosition = -1;
    public boolean cancelling = false;
    /**
     * Event properties for cancel tracking. logCancelInitiated expects "order_type" to be already
     * present and adds status, message and time.
     */
    public final HashMap<String, String> cancelParams = new HashMap<>();

    public BottomSheetDialog tdsBottomSheet;

    /**
     * param1 is stored as the order type and param2 as the page type, where "advance" selects the
     * advanced orders endpoint.
     */
    public static ExchangeOrderFragment newInstance(String param1, String param2) {
        ExchangeOrderFragment fragment = new ExchangeOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only a call that has been executed.
        if (apiCall != null && apiCall.isExecuted()) {
            apiCall.cancel();
        }
        // The loader shown by loadOrders is hidden on every pause.
        loaderIcon.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when no rows are held, so returning to the fragment keeps the pages already
        // loaded.
        if (orders.isEmpty()) {
            loadOrders();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() != null) {
            preferences = ((ExchangeOrderViewPagerActivity) getActivity()).preferences;
            currencySymbol = ((ExchangeOrderViewPagerActivity) getActivity()).fiat;
            coinCode = ((ExchangeOrderViewPagerActivity) getActivity()).coin;
            currencyCode = ((ExchangeOrderViewPagerActivity) getActivity()).baseCoin;
            marketCode = ((ExchangeOrderViewPagerActivity) getActivity()).timeZone;
            orderApi = ((ExchangeOrderViewPagerActivity) getActivity()).walletApi;
        }
        swipeRefresh = view.findViewById(R.id.swipe_container);
        loaderIcon = view.findViewById(R.id.loaderIcon);
        openOrderMessage = view.findViewById(R.id.msgOpenOrder);
        orderRecycler = view.findViewById(R.id.exchange_order_recycler);
        // pageType was read in onCreateView, which the fragment lifecycle runs before
        // onViewCreated.
        boolean advOrder = pageType.equals("advance");
        orderAdapter = new ExchangeOrdersAdapter(orders, (ExchangeOrderViewPagerActivity) getActivity(), this, marketCode, currencySymbol, advOrder);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        orderRecycler.setLayoutManager(layoutManager);
        orderRecycler.setAdapter(orderAdapter);
        orderRecycler.addOnScrollListener(new PaginationScrollListener(this, 12));
        // The pull-to-refresh gesture is turned off, though its listener is still set.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 12));
    }

    public void loadOrders() {
        if (pageType.equals("advance")) {
            // The auth header is "Bearer " followed by the stored authorized_oauth_token, and the
            // current page number is sent as a string.
            apiCall = orderApi.getAdvancedOrders(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), orderType, currencyCode, coinCode, String.valueOf(page)
            );
        } else {
            apiCall = orderApi.getOrders(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), orderType, currencyCode, coinCode, String.valueOf(page));
        }
        // The loader stays visible until something hides it, such as onPause.
        loaderIcon.setVisibility(View.VISIBLE);
        apiCall.enqueue(new ExchangeOrderCallback(this, 0));
    }

    /**
     * Undoes a page step. When hasMore is false, page drops by one and paging is reopened, so page
     * 3 becomes 2 and the next loadOrders requests page 2 again.
     */
    public void restorePaging() {
        if (!hasMore) {
            page--;
            hasMore = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        // Requires arguments set by newInstance; both values stay null if a key is absent.
        orderType = getArguments().getString(ARG_PARAM1);
        pageType = getArguments().getString(ARG_PARAM2);
        return view;
    }

    /**
     * Records a cancel-initiated event for a buy (BID) or sell order with its status and message.
     */
    public static void logCancelInitiated(ExchangeOrderFragment fragment, int statusCode, String message) {
        // Writes into the fragment's shared cancelParams map in place, so the added keys stay for
        // later events.
        HashMap params = fragment.cancelParams;
        params.put("status_code", String.valueOf(statusCode));
        params.put("message", message.toUpperCase());
        Object type = params.get("order_type");
        // order_type must already be in the map; a missing entry throws NullPointerException here.
        Objects.requireNonNull(type);
        // Only the exact text "BID" logs the buy event, and any other order type logs the sell
        // event.
        if (type.toString().equals("BID")) {
            BaseActivity activity = (ExchangeOrderViewPagerActivity) fragment.requireActivity();
            params.put("date_time", BaseActivity.currentTimestamp());
            activity.trackEventWithMode("Exchange buy cancel initiated", params);
        } else {
            BaseActivity activity = (ExchangeOrderViewPagerActivity) fragment.requireActivity();
            params.put("date_time", BaseActivity.currentTimestamp());
            activity.trackEventWithMode("Exchange sell cancel initiated", params);
        }
    }

    /**
     * Shows the current and previous TDS amounts in a bottom sheet, or a message when there is no current TDS.
     */
    public static void showTdsDetails(ExchangeOrderFragment fragment, JSONObject pairDetails, String pairCode) {
        // Nothing is shown while the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.tdsBottomSheet = new BottomSheetDialog(fragment.getActivity());
            fragment.tdsBottomSheet.getBehavior().setMaxWidth(-1);
            View layout = View.inflate(fragment.getActivity(), R.layout.tds_details_bottom_sheet, null);
            TextView valCurTds = (TextView) layout.findViewById(R.id.valCurTds);
            TextView valPrevTds = (TextView) layout.findViewById(R.id.valPrevTds);
            LinearLayout tdsPrevIds = (LinearLayout) layout.findViewById(R.id.tdsPrevIds);
            LinearLayout tdsPrevLyt = (LinearLayout) layout.findViewById(R.id.tdsPrevLyt);
            Button tdsDetailsOkBtn = (Button) layout.findViewById(R.id.tdsDetailsOkBtn);
            // A missing key or a non-numeric amount throws; the sheet is then never shown, because
            // show() is reached only at the end, and an error message appears instead.
            try {
                // The sheet opens only when currentTDS is above zero. A value of "0" gives the "No
                // TDS details to show" snackbar, while "12.5" is formatted with the pair's
                // decimals and currency symbol.
                if (Double.parseDouble(pairDetails.getString("currentTDS")) > 0) {
                    valCurTds.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(pairCode), Double.parseDouble(pairDetails.getString("currentTDS")), pairCode, fragment.currencySymbol) + " " + pairCode));
                    // The previous-TDS block appears only when previousTDS is above zero, and the
                    // order-id rows appear only when previousOrderIds is non-empty; otherwise both
                    // blocks are hidden.
                    if (Double.parseDouble(pairDetails.getString("previousTDS")) > 0) {
                        tdsPrevLyt.setVisibility(View.VISIBLE);
                        valPrevTds.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(pairCode), Double.parseDouble(pairDetails.getString("previousTDS")), pairCode, fragment.currencySymbol) + " " + pairCode));
                        JSONArray results = pairDetails.getJSONArray("previousOrderIds");
                        if (results.length() > 0) {
                            tdsPrevIds.setVisibility(View.VISIBLE);

                            // Each entry becomes one inflated row added to tdsPrevIds, in array
                            // order.
                            for (int i = 0; i < results.length(); ++i) {
                                JSONObject orderId_details = results.getJSONObject(i);
                                LinearLayout tdsLayout = (LinearLayout) View.inflate(fragment.getActivity(), R.layout.tds_prevs_ids_row, null);
                                TextView tdsOrderId = (TextView) tdsLayout.findViewById(R.id.tds_order_id);
                                TextView tdsAmount = (TextView) tdsLayout.findViewById(R.id.tds_amt);
                                TextView tdsTxnId = (TextView) tdsLayout.findViewById(R.id.tds_txn_id);
                                TextView tdsOrderType = (TextView) tdsLayout.findViewById(R.id.tds_order_type);
                                // A field that reads back as the text "null" is shown as -NA-
                                // instead.
                                if (!orderId_details.getString("order_type").equals("null")) {
                                    tdsOrderType.setText(orderId_details.getString("order_type"));
                                } else {
                                    tdsOrderType.setText(Html.fromHtml("-NA-"));
                                }
                                if (!orderId_details.getString("exchange_transaction_id").equals("null")) {
                                    tdsTxnId.setText(orderId_details.getString("exchange_transaction_id"));
                                } else {
                                    tdsTxnId.setText(Html.fromHtml("-NA-"));
                                }
                                tdsOrderId.setText(Html.fromHtml(orderId_details.getString("order_id")));
                                tdsAmount.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(pairCode), Double.parseDouble(orderId_details.getString("amount")), pairCode, fragment.currencySymbol) + pairCode));
                                tdsPrevIds.addView(tdsLayout);
                            }
                        }
                    } else {
                        tdsPrevIds.setVisibility(View.GONE);
                        tdsPrevLyt.setVisibility(View.GONE);
                    }
                    tdsDetailsOkBtn.setOnClickListener(new ClickActionListener(fragment, 17));
                    fragment.tdsBottomSheet.setContentView(layout);
                    // The sheet cannot be closed by back or an outside tap, only through the
                    // listener set on the OK button.
                    fragment.tdsBottomSheet.setCancelable(false);
                    fragment.tdsBottomSheet.show();
                } else {
                    ((ExchangeOrderViewPagerActivity) fragment.getActivity()).showErrorSnackbar("No TDS details to show");
                }
            } catch (Exception e) {
                ((ExchangeOrderViewPagerActivity) fragment.getActivity()).showErrorSnackbar("Unable to show TDS details");
            }
        }
    }
}
