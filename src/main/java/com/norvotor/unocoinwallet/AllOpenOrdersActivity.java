/*
 * Lists the user's open exchange orders and lets one of them be cancelled. orders is the list that
 * HistoryAdapter2 displays, and loadOpenOrders refreshes it on every resume through
 * OpenOrdersCallback mode 0. Cancelling runs through the shared dialog: once pendingAction is
 * -2026 and cancelOrderId holds the order, acknowledging the dialog sends cancelOrder, answered by
 * mode 1. A pendingAction of 200 clears and reloads the list instead. trackCancelEvent records the
 * outcome of a cancel in eventParams.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.adapters.HistoryAdapter2;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class AllOpenOrdersActivity extends BaseActivity{
    public SwipeRefreshLayout swipeContainer;
    public PreferenceStore prefs;
    public WalletApi apiService;
    public LinearLayout noContentLayout;
    public Button placeOrderButton;
    public GifImageView loaderIcon;
    public HistoryAdapter2 adapter;
    public String fiat;
    /**
     * The list is final, so the adapter always holds this same list. Changes are made in place and
     * followed by notify calls.
     */
    public final ArrayList orders = new ArrayList<>();
    /**
     * Selects what onDialogAction does next; initialCode 0 means nothing is pending.
     */
    public int pendingAction = 0;
    public static final int initialCode = 0;
    /**
     * Holds -1 until an order is chosen for cancellation.
     */
    public int cancelOrderId = -1;
    /**
     * The map is kept across calls, so keys put earlier, such as order_type, remain when
     * trackCancelEvent adds its own.
     */
    public final HashMap eventParams = new HashMap<>();

    /**
     * Needs order_type already present in eventParams, since requireNonNull throws otherwise. BID
     * logs the buy cancel event and any other value logs the sell one; the message is upper-cased,
     * so ok becomes OK.
     */
    public static void trackCancelEvent(AllOpenOrdersActivity act, int httpCode, String message){
        act.eventParams.put("status_code", String.valueOf(httpCode));
        act.eventParams.put("message", message.toUpperCase());
        act.eventParams.put("date_time", currentTimestamp());
        if (Objects.requireNonNull(act.eventParams.get("order_type")).toString().equals("BID")) {
            act.trackEventWithMode("Exchange buy cancel initiated", act.eventParams);
        } else {
            act.trackEventWithMode("Exchange sell cancel initiated", act.eventParams);
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // -2026 cancels the selected order, 200 reloads the list
        if (pendingAction == -2026){
            // Resetting first means a second dialog action cannot send the cancel again; the 200
            // branch keeps its value.
            pendingAction = initialCode;
            // Blocks touches on the window while the cancel request is in flight.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // InputUtils.showAndCreateMap is given the loader and returns the map that carries the
            // orderid form field.
            final HashMap params = InputUtils.showAndCreateMap(loaderIcon, 0);
            params.put("orderid", String.valueOf(cancelOrderId));
            apiService.cancelOrder("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new OpenOrdersCallback(this, 1));
        } else if (pendingAction == 200){
            // The size is read before clearing so the adapter is told about every removed row; for
            // example, 5 orders give positions 0 to 4.
            int prevSize = orders.size();
            orders.clear();
            adapter.notifyItemRangeRemoved(0, prevSize);
            loadOpenOrders();
        }
    }

    public final void closeWithResult() {
        setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    public final void loadOpenOrders(){
        loaderIcon.setVisibility(View.VISIBLE);
        apiService.getOpenOrders("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new OpenOrdersCallback(this, 0));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 101 || event.getResultCode() == 999) {
            String msg = InputUtils.getString(event.getData(), "message");
            switch (msg) {
                case "logout":
                    setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    this.finish();
                    break;
                case "quit":
                    setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_open_orders);

        fiat = getIntent().getStringExtra("fiat");
        prefs = this.getPrefs();

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticAllOpenOrders));
        apiService = ApiClient.create(this);
        setToolbarIcon("0");

        // The stored string 0 means no time zone was saved, and the adapter's times then fall back
        // to Asia/Kolkata.
        String tz = prefs.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs.getString("time_zone");
        swipeContainer = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);
        RecyclerView recyclerView = findViewById(R.id.all_open_order_recycler);
        adapter = new HistoryAdapter2(orders, this, tz, fiat, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        noContentLayout = findViewById(R.id.noContentToDisplay);
        placeOrderButton = findViewById(R.id.placeOrderBtn);
        // Pull to refresh starts disabled, so the listener below fires only after it is enabled.
        swipeContainer.setEnabled(false);
        // Finishes without setResult, unlike back and home, which both send 100 with do_nothing.
        placeOrderButton.setOnClickListener(v -> {
            this.finish();
        });

        swipeContainer.setOnRefreshListener(() -> {
            loadOpenOrders();
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeWithResult();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        loadOpenOrders();
    }
}
