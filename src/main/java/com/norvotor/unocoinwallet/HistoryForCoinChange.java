/*
 * Lists the transaction history for one coin, taken from the ServiceDetailsWithBalance passed
 * under the "data" extra. The first onResume calls loadTransactions, which sends the coin to
 * WalletApi.getCoinChangeHistory with the bearer token and hands the reply to an
 * ApiResponseHandler. transactions is the list given to HistoryAdapter, which is built with the
 * coin's precision. Logout or quit messages on the bus, and the toolbar home button, end the
 * activity with result code 103.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.HistoryAdapter;
import app.callbacks.UiCallbacks;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class HistoryForCoinChange extends BaseActivity {

    /**
     * Passed to HistoryAdapter in onCreate; being final, the field always names that same list.
     */
    public final ArrayList transactions = new ArrayList<>();
    private boolean firstPageRequested;
    public PreferenceStore session;
    public HistoryAdapter transactionAdapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public ServiceDetailsWithBalance coinDetails;
    public WalletApi apiService;
    public GifImageView loaderView;

    public final void loadTransactions() {
        // Starts from the map InputUtils.showAndCreateMap returns for the loader view, then adds
        // the coin code as the only parameter set here.
        HashMap params = InputUtils.showAndCreateMap(loaderView, 0);
        params.put("coin", coinDetails.getCoin());
        apiService.getCoinChangeHistory("Bearer " + session.getString("authorized_oauth_token"), params).enqueue(new ApiResponseHandler(this, 17));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Result codes 999 and 2099 are treated alike; only logout and quit messages close the
        // screen.
        if (event.getResultCode() == 999 || event.getResultCode() == 2099) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout");
                this.setResult(103, intent);
                finish();
            } else if (message.equals("quit")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit");
                this.setResult(103, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_coin_change);

        session = getPrefs();

        // The launching Intent must carry a ServiceDetailsWithBalance under "data", since its
        // precision is read a few lines below when the adapter is built.
        coinDetails = (ServiceDetailsWithBalance) this.getIntent().getSerializableExtra("data");

        setupToolbar(false);
        this.createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticTransactionHistory));
        apiService = ApiClient.create(this.getApplicationContext());
        this.setToolbarIcon("0");

        loaderView = findViewById(R.id.loaderIcon);

        refreshLayout = findViewById(R.id.swipe_container);
        RecyclerView transactionRecycler = findViewById(R.id.transaction_recycler);
        transactionAdapter = new HistoryAdapter(transactions, this ,coinDetails.getPrecision());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        InputUtils.setupRecycler(transactionRecycler, layoutManager, false);
        transactionRecycler.setAdapter(transactionAdapter);
        transactionRecycler.setLayoutManager(layoutManager);

        // The swipe gesture is turned off, though a refresh listener is still attached below.
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(new UiCallbacks(this,19));

        ActivityBackHandler backHandler = new ActivityBackHandler(this,24);
        this.getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home closes with message do_nothing and code 103, then still calls super and returns
            // its value.
            Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing");
            this.setResult(103, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();
        // The event is logged on every resume, unlike the load below.
        trackEvent("Transaction history");
        // Loading only on the first resume stops a refetch each time the screen comes back.
        if (!firstPageRequested) {
            firstPageRequested = true;
            loadTransactions();
        }
    }

}
