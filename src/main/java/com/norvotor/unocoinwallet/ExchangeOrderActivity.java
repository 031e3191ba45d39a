/*
 * Shows a paged list of the user's exchange orders, either open ones (optionally limited to one
 * coin) or completed trades, fetched from WalletApi with a bearer token read from preferences.
 * onCreate reads the intent extras, picks a time zone and wires the RecyclerView, its scroll
 * listener and the refresh listener. On the first onResume it requests the current page and builds
 * a coin filter bottom sheet from fixed entries. A cancel runs through the shared dialog: when
 * whichDialog holds -2026, confirming blocks touches and sends a cancel request, with results
 * going to ExchangeOrderCallback. Leaving reports result code 101 with a message extra.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ExchangeOrdersAdapter;
import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import app.callbacks.UiCallbacks;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class ExchangeOrderActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public PreferenceStore preferences;
    public RecyclerView orderRecycler;
    public WalletApi walletApi;
    public GifImageView loaderIcon;
    public ExchangeOrdersAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Row data handed to ExchangeOrdersAdapter in onCreate.
     */
    public final ArrayList items = new ArrayList<>();
    public boolean filterEnabled = false;
    /**
     * page starts at 1 and is sent to getOrders as a string, so it selects the page the server
     * returns.
     */
    public int page = 1, retryCount, visibleItemCount;
    /**
     * Both codes default to "ALL". coinCode changes only for the "all_orders_of_coin" type and is
     * only sent for open orders.
     */
    public String fiat, marketCode = "ALL", coinCode = "ALL";
    public String orderType = "";
    public SelectableListAdapter coinAdapter;
    public BottomSheetDialog coinBottomSheet, tdsBottomSheet;
    public final ArrayList coinList = new ArrayList<>();
    public TextView openOrderMessage;
    /**
     * Guards the one-time work in onResume. It is set inside the block that builds the coin list,
     * so later resumes skip both the fetch and the rebuild.
     */
    public boolean coinsLoaded = false;
    public boolean dataLoaded = false;
    /**
     * Selects what onDialogAction does. 0 matches no case.
     */
    public int whichDialog = 0;
    /**
     * pendingPosition is what the cancel request sends as "orderid". -1 means nothing is chosen
     * yet.
     */
    public int pendingPosition = -1, pendingCount = -1;
    /**
     * trackCancelInitiated requires an "order_type" entry to already be present in this map.
     */
    public final HashMap cancelParams = new HashMap<>();

    /**
     * Overwrites "status_code" and "message" on the shared map, so each call replaces the previous
     * values while other keys stay. "BID" logs the buy event, and any other order type (for
     * example "ASK") logs the sell event. If "order_type" is absent, requireNonNull throws a
     * NullPointerException before anything is logged.
     */
    public static void trackCancelInitiated(ExchangeOrderActivity activity, int statusCode, String message) {
        HashMap cancelParams = activity.cancelParams;
        cancelParams.put("status_code", String.valueOf(statusCode));
        cancelParams.put("message", message);

        if (Objects.requireNonNull(cancelParams.get("order_type")).toString()
                .equals("BID")) {
            activity.trackEventWithMode("Exchange buy cancel initiated", cancelParams);
        } else
            activity.trackEventWithMode("Exchange sell cancel initiated", cancelParams);
    }


    /**
     * Used by both the back callback and the toolbar home button, so either exit gives the caller
     * the same "do_nothing" message.
     */
    public final void finishWithDoNothing() {
        setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // whichDialog is reset to 0 before the request, so confirming the dialog again does not
        // send a second cancel for the same order.
        switch (whichDialog) {
            case -2026:
                whichDialog = 0;
                // Blocks touch input while the cancel request is in flight. Nothing in this method
                // clears the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                HashMap params = InputUtils.showAndCreateMap(loaderIcon, 0);
                params.put("orderid", String.valueOf(pendingPosition));

                // The token is read from preferences at call time and prefixed with "Bearer ".
                walletApi.cancelOrder("Bearer " + preferences.getString("authorized_oauth_token"), params).enqueue(new ExchangeOrderCallback(this, 1));
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order);
        fiat = getIntent().getStringExtra("fiat");
        // orderType must be present in the intent, because equals is called on it below.
        orderType = getIntent().getStringExtra("type");

        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        if (orderType.equals("all_completed")) {
            setTitle(getResources().getString(R.string.staticMyTrades));
        } else {
            setTitle(getResources().getString(R.string.staticAllOpenOrders));
        }

        walletApi = ApiClient.create(this);
        setToolbarIcon("0");

        String zone;
        // A stored "0" is treated as no time zone chosen, so "Asia/Kolkata" is used. Any other
        // stored value is passed to the adapter as is.
        if (preferences.getString("time_zone").equals("0")) {
            zone = "Asia/Kolkata";
        } else {
            zone = preferences.getString("time_zone");
        }

        swipeRefresh = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);
        openOrderMessage = findViewById(R.id.msgOpenOrder);
        orderRecycler = findViewById(R.id.exchange_order_recycler);

        adapter = new ExchangeOrdersAdapter(items, this, zone, fiat);
        layoutManager = new LinearLayoutManager(getApplicationContext());

        orderRecycler.setLayoutManager(layoutManager);
        orderRecycler.setAdapter(adapter);

        // Only this type reads the "coin" extra. Other types keep coinCode at "ALL".
        if (orderType.equals("all_orders_of_coin")) {
            coinCode = getIntent().getStringExtra("coin");
        }

        // Pull-to-refresh starts disabled even though a refresh listener is attached below.
        swipeRefresh.setEnabled(false);
        orderRecycler.addOnScrollListener(new PaginationScrollListener(this, 3));

        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 16));
        // Back presses finish through finishWithDoNothing rather than the default back behaviour.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithDoNothing();
            }
        };
        
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Codes 999 and 102 are handled the same way. Only "logout" and "quit" messages are
        // forwarded to the caller with code 101, and other messages and codes are ignored.
        switch (event.getResultCode()) {
            case 999:
            case 102:
                String action = InputUtils.getString(event.getData(), "message");
                if (action.equals("logout")) {
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                } else if (action.equals("quit")) {
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }
                break;

        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Fetches only on the first resume (before the coin list is built), so resuming does not
        // duplicate rows or re-request page 1.
        if (!coinsLoaded)
            loadOrders();

        // Builds the filter entries in a fixed order: "ALL" (preselected), INR, USDT and BTC, all
        // created with enabled set to false.
        if (!coinsLoaded) {
            coinList.clear();

            CoinModel crypto = new CoinModel();
            crypto.setCoin("ALL");
            crypto.setCurrency_name("All Coins");
            crypto.setIcon(null);
            crypto.setEnabled(false);
            crypto.setSelected(true);
            coinList.add(crypto);

            CoinModel inr = new CoinModel();
            inr.setCoin("INR");
            inr.setCurrency_name("Indian Rupees");
            inr.setIcon("inr");
            inr.setEnabled(false);
            inr.setSelected(false);
            coinList.add(inr);
            CoinModel usdt = new CoinModel();
            usdt.setCoin("USDT");
            usdt.setCurrency_name("Tether");
            usdt.setIcon("usdt");
            usdt.setEnabled(false);
            usdt.setSelected(false);
            coinList.add(usdt);
            CoinModel btc = new CoinModel();
            btc.setCoin("BTC");
            btc.setCurrency_name("Bitcoin");
            btc.setIcon("btc");
            btc.setEnabled(false);
            btc.setSelected(false);
            coinList.add(btc);
            coinsLoaded = true;

            coinBottomSheet = new BottomSheetDialog(ExchangeOrderActivity.this);
            coinBottomSheet.getBehavior()
                    .setMaxWidth(-1);
            View bottomSheetLayout = getLayoutInflater().inflate(R.layout.coin_bottom_sheet, null);
            RecyclerView coinRecycler = bottomSheetLayout.findViewById(R.id.coin_recycler);
            TextView coinCancelButton = bottomSheetLayout.findViewById(R.id.coin_bottom_cancel);
            coinAdapter = new SelectableListAdapter(coinList, this, "1");
            InputUtils.setupRecycler(coinRecycler, new LinearLayoutManager(getApplicationContext()), false);
            coinRecycler.setAdapter(coinAdapter);
            coinCancelButton.setOnClickListener(new ExchangeOrderClickListener(this, 0));
            coinBottomSheet.setContentView(bottomSheetLayout);
            // The sheet is not cancelable, so tapping outside it or pressing back does not dismiss
            // it. Only the cancel button's listener is wired.
            coinBottomSheet.setCancelable(false);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithDoNothing();
        } else if (item.getItemId() == R.id.action_filter) {
            // filterEnabled starts false, so the filter icon does nothing until that flag is set
            // to true.
            if (filterEnabled)
                coinBottomSheet.show();
        }
        // Returns true for every item, so all menu clicks are treated as handled here.
        return true;
    }

    /**
     * Shows the loader and requests one page. Completed trades always send coin "ALL", while open
     * orders send marketCode and coinCode. For example, page 2 of "all_orders_of_coin" with coin
     * BTC requests ("open", "ALL", "BTC", "2").
     */
    public final void loadOrders() {
        loaderIcon.setVisibility(View.VISIBLE);


        if (orderType.equals("all_completed")) {
            walletApi.getOrders(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), "completed", marketCode, "ALL", String.valueOf(page)).enqueue(new ExchangeOrderCallback(this, 0));
        } else {
            walletApi.getOrders(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), "open", marketCode, coinCode, String.valueOf(page)).enqueue(new ExchangeOrderCallback(this, 0));
        }
    }

    /**
     * Builds a TDS breakdown in a non-cancelable bottom sheet. Amounts arrive as strings and are
     * parsed to double. A missing key or a bad amount shows an error in place of the sheet.
     */
    public static void showTdsDetails(ExchangeOrderActivity activity, JSONObject jsonObject, String coinCode) {
        // A new sheet replaces the field on every call.
        activity.tdsBottomSheet = new BottomSheetDialog(activity);

        activity.tdsBottomSheet.getBehavior()
                .setMaxWidth(-1);
        View bottomView = View.inflate(activity, R.layout.tds_details_bottom_sheet, null);
        TextView curTds = bottomView.findViewById(R.id.valCurTds);
        TextView prevTds = bottomView.findViewById(R.id.valPrevTds);
        LinearLayout tdsPrexIds = bottomView.findViewById(R.id.tdsPrevIds);
        LinearLayout tdsPrexLayout = bottomView.findViewById(R.id.tdsPrevLyt);
        Button tdsDetailsOkBtn = bottomView.findViewById(R.id.tdsDetailsOkBtn);

        try {
            // A currentTDS of "0" or below shows the "No TDS details" snackbar instead of the
            // sheet. A non-numeric value throws and falls to the catch.
            if (Double.parseDouble(jsonObject.getString("currentTDS")) > 0) {


                Double currentTds = Double.parseDouble(jsonObject.getString("currentTDS"));
                curTds.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(coinCode), currentTds, coinCode, activity.fiat) + " " + coinCode));
                // The previous-amount section and its id list are shown only when previousTDS is
                // positive. Otherwise both are hidden.
                if (Double.parseDouble(jsonObject.getString("previousTDS")) > 0) {
                    tdsPrexLayout.setVisibility(View.VISIBLE);
                    Double previousTds = Double.parseDouble(jsonObject.getString("previousTDS"));
                    prevTds.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(coinCode), previousTds, coinCode, activity.fiat) + " " + coinCode));
                    JSONArray previousIds = jsonObject.getJSONArray("previousOrderIds");

                    if (previousIds.length() > 0) {
                        tdsPrexIds.setVisibility(View.VISIBLE);
                        for (int i = 0; i < previousIds.length(); i++) {
                            JSONObject order = previousIds.getJSONObject(i);
                            View prevTdsRow = View.inflate(activity, R.layout.tds_prevs_ids_row, null);
                            TextView tdsOrderId = prevTdsRow.findViewById(R.id.tds_order_id);
                            TextView tdsAmount = prevTdsRow.findViewById(R.id.tds_amt);
                            TextView tdsTxnId = prevTdsRow.findViewById(R.id.tds_txn_id);
                            TextView tdsOrderType = prevTdsRow.findViewById(R.id.tds_order_type);

                            // org.json's getString returns the text "null" for a JSON null, so
                            // that text is shown as "-NA-".
                            if (!order.getString("order_type").equals("null")) {
                                tdsOrderType.setText(order.getString("order_type"));
                            } else {
                                tdsOrderType.setText(Html.fromHtml("-NA-"));
                            }

                            if (!order.getString("exchange_transaction_id").equals("null")) {
                                tdsTxnId.setText(order.getString("exchange_transaction_id"));
                            } else {
                                tdsTxnId.setText(Html.fromHtml("-NA-"));
                            }

                            tdsOrderId.setText(Html.fromHtml(order.getString("order_id")));
                            // A bad amount on any row throws mid-loop, and the catch then shows an
                            // error instead of a partial sheet.
                            Double amount = Double.parseDouble(order.getString("amount"));
                            tdsAmount.setText(Html.fromHtml(FormatUtils.formatAmount(FormatUtils.coinDecimals(coinCode), amount, coinCode, activity.fiat) + coinCode));
                            tdsPrexIds.addView(prevTdsRow);
                        }
                    }
                } else {
                    tdsPrexIds.setVisibility(View.GONE);
                    tdsPrexLayout.setVisibility(View.GONE);
                }

                tdsDetailsOkBtn.setOnClickListener(new ExchangeOrderClickListener(activity, 1));
                // The sheet gets its content and is shown only after every row has been built, so
                // any exception above leaves it unshown.
                activity.tdsBottomSheet.setContentView(bottomView);
                activity.tdsBottomSheet.setCancelable(false);
                activity.tdsBottomSheet.show();
            } else {
                activity.showErrorSnackbar("No TDS details to show");
            }
        } catch (Exception e) {
            // Catches JSONException for a missing key and NumberFormatException for a bad amount
            // alike.
            activity.showErrorSnackbar("Unable to show TDS details");
        }
    }
}
