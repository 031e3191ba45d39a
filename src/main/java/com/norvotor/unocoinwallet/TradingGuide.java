/*
 * Shows a trading guide as a vertical list whose entries are held in the items list that the
 * adapter reads. onCreate builds the list and points at the "trading-guide" node of Firebase
 * Realtime Database. Each onResume asks for a one-time read of that node only while items is empty
 * and no read is pending, and registers the SECRET_PIN receiver that onPause unregisters. Logout
 * and quit messages, and the toolbar home button, close the screen with result 101 and a message
 * extra for the caller.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.adapters.MultiViewAdapter;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

import java.util.ArrayList;

public class TradingGuide
        extends BaseActivity {
    public static final int STATIC_INIT = 0;

    /**
     * Shared with the adapter built in onCreate, so the adapter shows whatever this list holds.
     */
    public final ArrayList items = new ArrayList<>();

    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver(this, 27);

    public PreferenceStore prefs;

    public MultiViewAdapter adapter;

    public RecyclerView recycler;

    public LinearLayoutManager layoutManager;

    public DatabaseReference guideRepository;

    /**
     * Stays non-null after the first request, which is what stops later onResume calls from adding
     * another listener.
     */
    public ScreenResponseCallback guideCallback;

    /**
     * Only result code 999 is considered; a "logout" or "quit" message is passed up as result 101
     * with the same message, and any other message leaves the screen open.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999) {
            String sMessage = InputUtils.getString(event.getData(), "message");
            switch (sMessage) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;

                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trading_guide);
        this.prefs = this.getPrefs();
        this.setupToolbar(false);
        this.createGeneralDialog(this);
        this.setTitle(this.getResources().getString(R.string.staticTradingGuide));
        this.setToolbarIcon("0");
        RecyclerView recyclerView = this.recycler = this.findViewById(R.id.videosRecycler);
        // The adapter and this activity hold the same list object, not a copy, so changes to items
        // are what the adapter sees.
        ArrayList arrayList = this.items;
        this.adapter = new MultiViewAdapter(arrayList, this, 18);
        LinearLayoutManager linearLayoutManager = this.layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.guideRepository = FirebaseDatabase.getInstance().getReference("trading-guide");
        MultiViewAdapter multiViewAdapter = this.adapter;
        // Tells the adapter about every entry already in the list, counted from position 0.
        multiViewAdapter.notifyItemRangeInserted(0, arrayList.size());
        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 24);
        this.getOnBackPressedDispatcher().addCallback(this, backPressHandler2);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) { // R.id.home
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getApplicationContext());
        broadcastManager.unregisterReceiver(this.secretPinReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        this.trackEvent("Trading guide page");
        // For example, on the first resume items is empty and guideCallback is null, so one read
        // is requested; a second resume before or after the data arrives skips this block because
        // guideCallback is already set.
        if (this.items.isEmpty() && this.guideCallback == null) {
            this.guideCallback = new ScreenResponseCallback(this, 9);
            // A single-value listener fires once with the node's current data and is then removed,
            // so the node is not watched for later changes.
            this.guideRepository.addListenerForSingleValueEvent(this.guideCallback);
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("SECRET_PIN");
        // Registered here and unregistered in onPause, so the receiver only gets SECRET_PIN
        // broadcasts while the screen is in the foreground.
        broadcastManager.registerReceiver(this.secretPinReceiver, intentFilter);
    }
}
