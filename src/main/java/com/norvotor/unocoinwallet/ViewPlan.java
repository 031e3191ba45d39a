/*
 * Shows the plans for an operator id and a circle id taken from int intent extras, which default
 * to 0 when absent. It requests the plan details on every resume and hands the reply to callback
 * tag 14. Leaving through the home button, or a logout or quit result from a launched screen,
 * closes the screen with result 104.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ConfigurableAdapter;
import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class ViewPlan extends BaseActivity {
    public WalletApi apiClient;
    public PreferenceStore sessionStore;
    public int operatorId;
    public int circleId;
    public final ArrayList plans = new ArrayList<>();
    public ConfigurableAdapter planAdapter;
    public GifImageView loaderIcon;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Load plans for the selected provider / circle
     */
    public final void loadPlans() {
        // The map comes from InputUtils.showAndCreateMap and is a raw HashMap, so the ids are put
        // in as Integer values next to whatever that helper adds.
        HashMap map = InputUtils.showAndCreateMap(loaderIcon, 0);
        map.put("operator_id", operatorId);
        map.put("circle_id", circleId);
        // The reply goes to ScreenResponseCallback with tag 14, which fills the plans list shown
        // by the adapter.
        apiClient.getPlanDetails("Bearer " + sessionStore.getString("authorized_oauth_token"), map).enqueue(new ScreenResponseCallback(this, 14));
    }

    /**
     * Handles results returned from launched screens
     * @param event result code and data
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        int requestCode = event.getResultCode();
        Intent data = event.getData();
        // Only result code 999 is handled, and only its logout and quit messages. Any other
        // message, success included, keeps this screen open.
        if (requestCode == 999) {
            switch (InputUtils.getString(data, "message")) {
                case "logout":
                    setResult(104, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(104, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    /**
     * Oncreate of the class
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);
        sessionStore = getPrefs();
        operatorId = getIntent().getIntExtra("operator_id", 0);
        circleId = getIntent().getIntExtra("circle_id", 0);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticViewPlans));
        apiClient = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        refreshLayout = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);
        RecyclerView recycler = findViewById(R.id.planRecycler);
        planAdapter = new ConfigurableAdapter(plans, this, 3, (byte) 0);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(planAdapter);
        // The refresh listener (tag 8) is attached, but the layout is disabled, so a pull gesture
        // does not fire it.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new LabelAxisFormatter(this, 8));
        BackPressHandler callback = new BackPressHandler(this, 10);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button returns result 104 with do_nothing, which matches the code used for
            // logout and quit.
            setResult(104, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Unlike the vendor list, plans are requested again on every resume, with no flag to skip
        // the request.
        loadPlans();
    }
}
