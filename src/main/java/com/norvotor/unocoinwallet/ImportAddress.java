/*
 * Shows the address book for one coin, named by the "coin" extra. onResume calls loadAddresses
 * whenever the addresses list is empty. loadAddresses posts the coin and the current page number
 * to WalletApi.fetchAddressBook and keeps the Call in pendingCall. onPause cancels that call, so a
 * fetch still running when the screen is left is dropped; because the list is then still empty,
 * the next resume sends a new one. Logout or quit messages and the toolbar home button end the
 * activity with result code 101.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.ListAdapter;
import app.callbacks.UiCallbacks;
import androidx.recyclerview.widget.DefaultItemAnimator;
import prefs.PreferenceStore;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class ImportAddress extends BaseActivity {

    public PreferenceStore session;
    public GifImageView loaderView;
    public TextView emptyMessageView;
    public WalletApi apiService;
    public String coin;
    /**
     * Latest address-book request, held so onPause can cancel it; null before the first load.
     */
    public Call pendingCall;
    public int pageIndex;
    public int pageSize;
    /**
     * Sent as a string, starting at 1, e.g. the first request sends "1".
     */
    public Integer page = 1;
    /**
     * Given to ListAdapter; onResume checks whether it is empty to decide whether to fetch.
     */
    public final ArrayList addresses = new ArrayList();
    public boolean loaded = true;
    public RecyclerView addressRecycler;
    public ListAdapter addressAdapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;

    public final void loadAddresses() {
        HashMap params = InputUtils.showAndCreateMap(loaderView, 0);
        params.put("coin", this.coin);

        // The builder starts with "Bearer " and goes to appendStoredValue with the token key to
        // form the authorization argument.
        StringBuilder builder = new StringBuilder("Bearer ");
        pendingCall = apiService.fetchAddressBook(UiUtils.INSTANCE.appendStoredValue(session, "authorized_oauth_token", builder), String.valueOf(page), params);
        pendingCall.enqueue(new ApiResponseHandler(this, 18));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled; other messages leave the screen open.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout");
                // This screen returns code 101, unlike the 103 used by the GSTIN and history
                // screens.
                this.setResult(101, intent);
                finish();
            } else if (message.equals("quit")) {
                Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit");
                this.setResult(101, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_address);

        session = getPrefs();

        this.getIntent().getStringExtra("fiat");
        this.coin = this.getIntent().getStringExtra("coin");

        setupToolbar(false);
        this.createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticAddressBook));
        apiService = ApiClient.create(this.getApplicationContext());
        this.setToolbarIcon("0");

        refreshLayout = findViewById(R.id.swipe_container);
        addressRecycler = findViewById(R.id.addressRecycler);
        emptyMessageView = findViewById(R.id.msgAddressBook);

        addressAdapter = new ListAdapter(this, this.addresses, "2");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        addressRecycler.setLayoutManager(layoutManager);
        addressRecycler.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the recycler does not pass its scrolls on to a scrolling
        // parent.
        addressRecycler.setNestedScrollingEnabled(false);
        addressRecycler.setAdapter(addressAdapter);
        loaderView = findViewById(R.id.loaderIcon);

        refreshLayout.setEnabled(false);
        // The scroll listener is given this activity, so it can reach the page state and loading
        // held here.
        addressRecycler.addOnScrollListener(new PaginationScrollListener(this, 6));

        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 20));

        ActivityBackHandler backHandler = new ActivityBackHandler(this,25);
        this.getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing");
            this.setResult(101, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Call call = pendingCall;
        // isExecuted turns true once enqueue has run, so a call that was never started is left
        // alone.
        if (call != null && call.isExecuted()) {
            pendingCall.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();
        trackEvent("Address book");
        // Empty means nothing has arrived yet, including a first page cancelled in onPause; a
        // filled list is kept on return without reloading.
        if (addresses.isEmpty()) {
            loadAddresses();
        }
    }
}
