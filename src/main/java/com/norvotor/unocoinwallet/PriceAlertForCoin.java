/*
 * Lists the price alerts set for one coin and handles deleting them. onCreate reads the fiat
 * currency, region, coin name, symbol and scale from the intent, binds the alert list to a
 * TransactionListAdapter and wires the add and refresh handlers. onResume calls fetchAlerts every
 * time, so the list reloads whenever the screen returns to the front. Deletion happens in
 * onDialogAction, which only acts when requestState has been set to -999 and uses selectedAlertId;
 * both fields are set outside this file. Exits return result code 102 with a message extra.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;

import app.adapters.TransactionListAdapter;
import app.adapters.ClickHandler2;
import app.callbacks.UiCallbacks;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

public class PriceAlertForCoin extends BaseActivity {

    public static final int UNSET = 0;

    /**
     * Starts at -1. It is sent as a string to deletePriceAlert, so it must be set before a
     * deletion is confirmed.
     */
    public int selectedAlertId = -1;
    public PreferenceStore session;
    public int priceScale, requestState = UNSET;
    public String fiatCurrency, coinSymbol, coinName, region;
    public Button addAlertButton;
    public TextView noAlertsText;
    /**
     * Raw list shared with alertAdapter; the callbacks fill it.
     */
    public final ArrayList alertItems = new ArrayList<>();
    public TransactionListAdapter alertAdapter;
    public SwipeRefreshLayout alertRefresh;
    public WalletApi apiService;
    public GifImageView loaderIcon;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Confirming a dialog deletes an alert only when requestState equals -999. Before the
        // request, touches on the window are blocked and the loader is shown; nothing here undoes
        // either.
        if (requestState == -999) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            // The call passes a "Bearer " builder with the authorized_oauth_token key. The
            // response goes to PriceAlertCallback with code 0, while fetchAlerts uses code 1.
            apiService.deletePriceAlert(UiUtils.INSTANCE.appendStoredValue(session, "authorized_oauth_token", new StringBuilder("Bearer ")), String.valueOf(selectedAlertId)).enqueue(new PriceAlertCallback(this, 0));
        }
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        switch (messageEvent.getResultCode()) {
            // Result 103, which PriceAlertActivity sets, is handled the same as 999. A logout or
            // quit from the alert screen is passed on with result 102, while "do_nothing" and
            // "success" are ignored here.
            case 103:
            case 999:
                String action = InputUtils.getString(messageEvent.getData(), "message");
                switch (action) {
                    case "logout":
                        setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                                "message", action));
                        finish();
                        break;
                    case "quit":
                        setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                                "message", action));
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_alert_for_coin);

        session = getPrefs();

        // Getting the coin details from the intent
        fiatCurrency = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        coinName = getIntent().getStringExtra("coinName");
        coinSymbol = getIntent().getStringExtra("coin");
        priceScale = getIntent().getIntExtra("scale", UNSET);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(coinName);
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        alertRefresh = findViewById(R.id.swipe_container);
        addAlertButton = findViewById(R.id.addAlert);
        RecyclerView alertRecycler = findViewById(R.id.alert_recycler);
        // The adapter receives the fiat currency and scale, so these must be read from the intent
        // before this line.
        alertAdapter = new TransactionListAdapter(this, alertItems, fiatCurrency, priceScale);
        InputUtils.setupRecycler(alertRecycler, new LinearLayoutManager(getApplicationContext()), false);
        alertRecycler.setAdapter(alertAdapter);
        noAlertsText = findViewById(R.id.msgNoAlertsSet);
        loaderIcon = findViewById(R.id.loaderIcon);
        // Pull-to-refresh starts disabled. The listener with code 27 is attached anyway and fires
        // only once the gesture is enabled.
        alertRefresh.setEnabled(false);

        //Onclick of real buttons
        addAlertButton.setOnClickListener(new ClickHandler2(this, 28));
        alertRefresh.setOnRefreshListener(new UiCallbacks(this, 27));

        BackPressFinisher callback = new BackPressFinisher(this, 23);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button returns result 102 with "do_nothing" and still calls super.
            setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                    "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Price alert");
        //fetching the alerts for the coin by default
        fetchAlerts();
    }

    /**
     * To fetch the alerts for a particular coin
     */
    public final void fetchAlerts() {
        // The loader is shown before the request; nothing in this method hides it.
        loaderIcon.setVisibility(View.VISIBLE);
        // Alerts are requested for coinSymbol only, with the response going to PriceAlertCallback
        // using code 1.
        apiService.getPriceAlerts(UiUtils.INSTANCE.appendStoredValue(session, "authorized_oauth_token", new StringBuilder("Bearer ")), coinSymbol).enqueue(new PriceAlertCallback(this, 1));
    }

}
