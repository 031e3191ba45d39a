/*
 * Shows the deposit networks for one coin, using the list and coin code passed in intent extras.
 * It renders them through a WalletListAdapter built with mode 2. onBusEvent passes logout, quit or
 * to_dashboard back to the caller with result code 102. A local broadcast receiver listens for
 * "maintenance" only between onResume and onPause.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.adapters.WalletListAdapter;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class CryptoDepositNetwork extends BaseActivity {
    public WalletApi apiService;
    public PreferenceStore prefs;
    public RecyclerView channelRecycler;
    /**
     * Starts empty so that the adapter has a list if the extras can't be read.
     */
    public List depositChannels = new ArrayList<>();
    public String coinCode;
    /**
     * Created once and reused, since it is registered again on every onResume and removed on every
     * onPause.
     */
    public final ActivityDispatchReceiver activityReceiver = new ActivityDispatchReceiver(this, 7);

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Only result codes 103 and 999 are read; any other message leaves the screen open.
        if (code == 103 || code == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    return;
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
                case "to_dashboard":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_deposit_network);
        apiService = ApiClient.create(getApplicationContext());
        prefs = getPrefs();
        try {
            // A missing extra stores null here in place of the empty list. An extra that is not a
            // List throws, and the catch below keeps the default.
            depositChannels = (List) getIntent().getSerializableExtra("crypto_deposit_channels");
            coinCode = getIntent().getStringExtra("coin");

        } catch (Exception e) {
            // Unreadable extras leave the defaults in place.
        }
        setupToolbar(false);
        setToolbarIcon("0");
        // The title is the coin code, a space, then the deposit label, as in "BTC Deposit".
        setTitle(coinCode + " " + getResources().getString(R.string.lblDeposit));
        channelRecycler = findViewById(R.id.crypto_deposit_channel_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        channelRecycler.setLayoutManager(layoutManager);
        WalletListAdapter adapter = new WalletListAdapter(2);
        // The adapter's fields are set directly before it is attached, so the rows are drawn from
        // them when the recycler first lays out.
        adapter.items = depositChannels;
        adapter.owner = this;
        adapter.currency = coinCode;
        channelRecycler.setAdapter(adapter);
        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 27);
        getOnBackPressedDispatcher().addCallback(CryptoDepositNetwork.this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        // Every menu item is reported as handled, and none are passed to super.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This unregistration pairs with the registration in onResume, so maintenance broadcasts
        // reach the receiver only while the screen is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(activityReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("maintenance");
        broadcastManager.registerReceiver(activityReceiver, intentFilter);
    }
}
