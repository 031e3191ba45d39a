/*
 * Lists exchange trading pairs passed in by the caller, filters them as the user types, and keeps
 * their 24-hour figures current over a socket. onResume either subscribes one PriceChange channel
 * per pair on the static sharedSocket or, when no pairs were passed, shows the loader and requests
 * the pair list with or without the stored token. updatePrices copies numeric fields from
 * priceData into the filtered rows and resubscribes. onPause unsubscribes every channel, and
 * openCoin routes a tapped pair to the exchange or order screen depending on redirect.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.WalletApi;
import app.adapters.ExchangeCoinAdapter;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import prefs.PreferenceStore;
import io.socket.client.Socket;
import socket.SocketClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("all")
public class SearchExchangeCoins extends BaseActivity {
    public PreferenceStore sessionManager;
    public EditText searchEditText;
    public ImageView closeImage, backImage;
    public ArrayList<ExchangeCoinModel> coins;
    /**
     * Begins as a copy of all passed coins and is the list exchangeAdapter draws; coins stays the
     * full list and drives socket subscriptions.
     */
    public final ArrayList<ExchangeCoinModel> filteredCoins = new ArrayList<>();
    public ExchangeCoinAdapter exchangeAdapter;
    public TextView noCoinsMessage;
    /**
     * Per-instance handle, re-read from sharedSocket on every onResume and replaced whenever
     * connectSocket makes a new client.
     */
    public Socket socketClient;
    /**
     * The client made by the last connectSocket, shared by every instance of this screen.
     */
    public static Socket sharedSocket;
    /**
     * redirect decides openCoin's target and must be non-null there, since its equals call would
     * throw otherwise.
     */
    public String fiat, baseCoin, region, redirect;
    public JSONObject priceData;
    public List pairList;
    public PairsResponse pairsResponse;
    public WalletV2Response walletResponse;
    public GifImageView loaderIcon;
    public WalletApi apiService;

    public static final int
            defaultMode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_exchange_coins);
        apiService = ApiClient.create(this);
        sessionManager = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        coins = (ArrayList<ExchangeCoinModel>) getIntent().getSerializableExtra("coins");
        filteredCoins.addAll(coins);
        fiat = getIntent().getStringExtra("fiat");
        baseCoin = getIntent().getStringExtra("baseCoin");
        region = getIntent().getStringExtra("region");
        redirect = getIntent().getStringExtra("redirect");

        searchEditText = toolbar.findViewById(R.id.searchEditTxt);
        backImage = toolbar.findViewById(R.id.backImage);
        closeImage = toolbar.findViewById(R.id.closeImage);
        noCoinsMessage = findViewById(R.id.msgNoCoins);
        loaderIcon = findViewById(R.id.loaderIcon);

        backImage.setVisibility(View.GONE);

        RecyclerView exchange_recycler = findViewById(R.id.exchange_recycler);
        exchangeAdapter = new ExchangeCoinAdapter(filteredCoins, this, "3", fiat, sessionManager.getString("mode_settings"));
        exchange_recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        exchange_recycler.setNestedScrollingEnabled(false);
        exchange_recycler.setAdapter(exchangeAdapter);

        searchEditText.addTextChangedListener(new ScreenTextWatcher(this, 19));
        closeImage.setOnClickListener(new ClickActionListener(this, 5));

        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 11);
        getOnBackPressedDispatcher().addCallback(this, backPressHandler2);

    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Picks up a client another instance may have connected, so this screen reuses that
        // connection rather than opening its own.
        socketClient = sharedSocket;
        // With coins to show it subscribes right away. An empty list instead fetches pairs, using
        // the unauthenticated call when the stored token is the string "0".
        if (!coins.isEmpty()) {
            subscribeChannels();
        } else {
            loaderIcon.setVisibility(View.VISIBLE);
            (sessionManager.getString("authorized_oauth_token").equals("0")
                    ? apiService.getAppPairsLite()
                    : apiService.getAppPairsLiteWithAuth("Bearer " + sessionManager.getString("authorized_oauth_token")))
                    .enqueue(new ExchangeCoinsCallback(this, 0));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideKeyboard(this);
        // Mirrors subscribeChannels: each pair's channel is unsubscribed and its listener removed.
        // Any exception, such as a null socketClient, ends the loop silently and leaves later
        // channels subscribed.
        try {
            JSONObject emitData;
            for (int i = 0; i < coins.size(); i++) {
                emitData = new JSONObject();
                emitData.put("channel", "PriceChange/" + coins.get(i).getCoin() + "-" + coins.get(i).getBase_coin());
                socketClient.emit("unsubscribe", emitData);
                socketClient.off(emitData.getString("channel"));
            }
        } catch (Exception ignore) {
        }

    }

    @Override
    public final void onBusEvent(ActivityResult message) {
        final int result = message.getResultCode();
        final Intent data = message.getData();


        // Only results 101 and 999 are handled. Login, logout, quit and to_dashboard are relayed
        // as result 100 and the screen closes; other messages are ignored.
        if (result == 101 || result == 999) {
            switch (InputUtils.getString(data, "message")) {
                case "login":
                    setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "login"));
                    finish();
                    break;
                case "logout":
                    setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "to_dashboard":
                    setResult(100, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;
            }

        }
    }

    /**
     * Tears down the previous shared client first, removing all its listeners and disconnecting,
     * so the old socket stops delivering events to stale listeners. It then stores the new client
     * in both fields and registers connect and disconnect listeners before connecting.
     */
    public final void connectSocket() {
        try {
            if (sharedSocket != null) {
                sharedSocket.off();
                sharedSocket.disconnect();
            }
            socketClient = sharedSocket = SocketClientFactory.create();
            socketClient.on("connect", new SearchExchangeCoinsListener(this, 0));
            socketClient.on("disconnect", new SearchExchangeCoinsListener(this, 1));
            socketClient.connect();
        } catch (Exception ignore) {
        }
    }

    /**
     * With no connected client this only starts a connection and subscribes nothing. Otherwise
     * each pair's channel is subscribed, e.g. PriceChange/BTC-INR for coin BTC on base INR. Its
     * listener is removed before being added again, so repeated calls leave one
     * PriceUpdateCallback per channel, tied to the pair's index in coins.
     */
    public final void subscribeChannels() {

        try {
            if (socketClient == null || !socketClient.connected()) {
                connectSocket();
            } else {
                JSONObject emitData;
                for (int i = 0; i < coins.size(); i++) {
                    emitData = new JSONObject();
                    emitData.put("channel", "PriceChange/" + coins.get(i).getCoin() + "-" + coins.get(i).getBase_coin());
                    socketClient.emit("subscribe", emitData);
                    socketClient.off(emitData.getString("channel"));
                    socketClient.on(emitData.getString("channel"), new PriceUpdateCallback(i, 1, this));
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * The goingToOtherActivity flag is stored in both branches before any launch. When
     * mode_settings is "1", the exchange route stops after storing the flag and opens nothing.
     */
    public final void openCoin(ExchangeCoinModel currentItem) {

        vibrate();

        if (redirect.equals("exchange")) {
            sessionManager.putString("goingToOtherActivity", "1");

            if (sessionManager.getString("mode_settings").equals("1")) {
                return;
            }

            Intent intent = new Intent(this, ExchangeActivity.class);
            intent.putExtra("coin_data", currentItem);
            intent.putExtra("base_coin", currentItem.getBase_coin());
            intent.putExtra("coin", currentItem.getCoin());
            intent.putExtra("region", region);
            intent.putExtra("fiat", fiat);
            intent.putExtra("source", "Search Exchange List");
            activityLauncher.launch(intent);

        } else {
            // Any redirect other than "exchange" opens the order pager on its exchange page and
            // passes the pair's scales.
            sessionManager.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, ExchangeOrderViewPagerActivity.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", currentItem.getCoin());
            intent.putExtra("base_coin", currentItem.getBase_coin());
            intent.putExtra("page", "exchange");
            intent.putExtra("baseScale", currentItem.getBase_scale());
            intent.putExtra("pairScale", currentItem.getPair_scale());
            activityLauncher.launch(intent);
        }
    }

    /**
     * Looks up each filtered pair in priceData under coin_base, e.g. BTC_INR, which uses an
     * underscore unlike the socket channel's dash. A field is copied only when its value passes
     * isNumber. A missing pair or a null priceData throws, and that skips only the rest of that
     * pair.
     */
    public static void updatePrices(SearchExchangeCoins activity) {
        if (!activity.filteredCoins.isEmpty()) {
            for (int i = 0; i < activity.filteredCoins.size(); i++) {
                try {
                    String pair = activity.filteredCoins.get(i).getCoin() + "_" + activity.filteredCoins.get(i).getBase_coin();
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(pair).getString("price_change_percent_24h")))
                        activity.filteredCoins.get(i).setChange(activity.priceData.getJSONObject(pair).getString("price_change_percent_24h"));
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(pair).getString("highest_price_24h")))
                        activity.filteredCoins.get(i).setHigh(activity.priceData.getJSONObject(pair).getString("highest_price_24h"));
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(pair).getString("lowest_price_24h")))
                        activity.filteredCoins.get(i).setLow(activity.priceData.getJSONObject(pair).getString("lowest_price_24h"));
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(pair).getString("last_price")))
                        activity.filteredCoins.get(i).setRate(activity.priceData.getJSONObject(pair).getString("last_price"));
                    if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(activity.priceData.getJSONObject(pair).getString("base_coin_volume")))
                        activity.filteredCoins.get(i).setVolume(activity.priceData.getJSONObject(pair).getString("base_coin_volume"));
                } catch (Exception ignore) {
                }
            }

            // All rows are redrawn and channels resubscribed even when no figure changed; an empty
            // filteredCoins skips both.
            activity.exchangeAdapter.notifyItemRangeChanged(0, activity.filteredCoins.size());
            activity.subscribeChannels();
        }
    }
}
