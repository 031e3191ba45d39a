/*
 * Lists earn-interest transactions page by page for the coin and path given in the launching
 * intent. onCreate sets up the list, disables swipe-to-refresh and attaches a pagination scroll
 * listener; onResume requests the first page once. fetchOrders requests currentPage, and the mode
 * 0 callback handles each reply. onDialogAction pre-closes a deposit when pendingAction is -2026,
 * and the screen always finishes with result code 103.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.OrderListAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class EarnInterestOrders extends BaseActivity {

    /**
     * The same list instance backs ordersAdapter, so pages can be added to it in place.
     */
    public final ArrayList<TransactionItem> orders = new ArrayList<>();
    public String path, coin, fiat;
    /**
     * Pages are numbered from 1.
     */
    public int currentPage = 1, totalPages, scale, pageCount;
    public TextView noMessageText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView ordersRecycler;
    public GifImageView loaderIcon;
    public OrderListAdapter ordersAdapter;
    public LinearLayoutManager layoutManager;
    public PreferenceStore prefs14;
    public WalletApi api;
    public boolean isFirstPage = true;
    /**
     * Guards onResume so that the first page is requested only once per activity instance.
     */
    private boolean firstPageRequested;
    /**
     * -2026 in pendingAction triggers a pre-close in onDialogAction; -1 means no deposit or row is
     * chosen.
     */
    public int pendingAction = 0, depositId = -1, selectedPosition = -1;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Works like the pre-close in EarnInterest, but the callback gets no amount map and uses
        // mode 1 instead of the mode 0 that fetchOrders uses.
        if (pendingAction == -2026) {
            pendingAction = 0;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            HashMap<String, String> map = InputUtils.showAndCreateMap(loaderIcon, 0);
            map.put("id", String.valueOf(depositId));
            api.preCloseEarnInterest("Bearer " + prefs14.getString("authorized_oauth_token"), map).enqueue(new EarnInterestOrdersCallback(this, 1));
        }
    }

    public final void fetchOrders() {
        loaderIcon.setVisibility(View.VISIBLE);
        // The page number is sent as text, so page 3 is sent as "3"; the loader is shown before
        // each request.
        api.getTransactionHistory(UiUtils.INSTANCE.appendStoredValue(prefs14, "authorized_oauth_token", new StringBuilder("Bearer ")), path, coin, String.valueOf(currentPage))
                .enqueue(new EarnInterestOrdersCallback(this, 0));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled here. A "logout" or "quit" message is passed on with
        // result code 103, and any other message is ignored.
        if (event.getResultCode() == 999) {
            String string = InputUtils.getString(event.getData(), "message");
            if (string.equals("logout")) {
                setResult(103, ExtrasBuilder.build(prefs14, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (string.equals("quit")) {
                setResult(103, ExtrasBuilder.build(prefs14, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_interest_orders);

        prefs14 = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        path = getIntent().getStringExtra("path");
        coin = getIntent().getStringExtra("coin");
        // scale defaults to 0 when the extra is absent.
        scale = getIntent().getIntExtra("scale", 0);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticTransactionHistory));
        api = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");
        // Time zone for showing dates, Asia/Kolkata when none is stored
        String timeZone = prefs14.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs14.getString("time_zone");

        refreshLayout = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);

        noMessageText = findViewById(R.id.noMessageTV);

        ordersRecycler = findViewById(R.id.wallet_history_list_recycler);
        // The final argument 1 sets a different adapter mode from the 0 used on the earn-interest
        // screen.
        ordersAdapter = new OrderListAdapter(orders, this, timeZone, fiat, scale, 1);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ordersRecycler.setLayoutManager(layoutManager);
        ordersRecycler.setItemAnimator(new DefaultItemAnimator());
        ordersRecycler.setNestedScrollingEnabled(false);
        ordersRecycler.setAdapter(ordersAdapter);
        ordersRecycler.setLayoutManager(layoutManager);

        // Pull-to-refresh starts disabled, although the refresh listener below is still attached.
        refreshLayout.setEnabled(false);
        // Further pages are driven by this scroll listener, built in mode 2 with this activity.
        ordersRecycler.addOnScrollListener(new PaginationScrollListener(this, 2));

        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 15));

        //Back button code
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 9);
        getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes with result 103 and the message do_nothing.
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(prefs14, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();

        // Loads only on the first resume, so returning to this screen keeps the pages already
        // fetched instead of restarting at page 1.
        if (!firstPageRequested) {
            firstPageRequested = true;
            fetchOrders();
        }
    }
}
