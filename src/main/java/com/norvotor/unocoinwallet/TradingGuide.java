package com.norvotor.unocoinwallet;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import be.GuideRepository;
import be.ServiceLocator;
import app.adapters.MultiViewAdapter;
import d2.InputUtils;
import app.analytics.ActivityDispatchReceiver;
import g.MessageEvent;
import k2.IntentFactory;
import n5.PreferenceStore;

import java.util.ArrayList;

public class TradingGuide
        extends BaseActivity {
    public static final int STATIC_INIT = 0;

    public final ArrayList items = new ArrayList<>();

    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver(this, 27);

    public PreferenceStore prefs;

    public MultiViewAdapter adapter;

    public GuideRepository guideRepository;

    public ApiCallbackDispatcher guideCallback;

    @Override
    public final void onMessageEvent(MessageEvent event) {
        if (event.code == 999) {
            String sMessage = InputUtils.getExtraString(event.data, "message");
            switch (sMessage) {
                case "logout":
                    setResult(101, IntentFactory.buildResult(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;

                case "quit":
                    setResult(101, IntentFactory.buildResult(prefs, "goingToOtherActivity", "1", "message", "quit"));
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
        RecyclerView recyclerView = this.findViewById(R.id.videosRecycler);
        ArrayList arrayList = this.items;
        this.adapter = new MultiViewAdapter(arrayList, this, 18);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new j2.i_2());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.guideRepository = ServiceLocator.getInstance().getRepositories().getGuideRepository("trading-guide");
        MultiViewAdapter multiViewAdapter = this.adapter;
        multiViewAdapter.notifyItemRangeInserted(0, arrayList.size());
        BackPressHandler2 backPressHandler2 = new BackPressHandler2(this, 24);
        this.getOnBackPressedDispatcher().addCallback(this, backPressHandler2);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) { // R.id.home
            setResult(101, IntentFactory.buildResult(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        x1.b_2 broadcastManager = x1.b_2.a(this.getApplicationContext());
        broadcastManager.d(this.secretPinReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        this.trackEvent2("Trading guide page");
        if (this.items.isEmpty()) {
            this.guideCallback = new ApiCallbackDispatcher(this, 9);
            this.guideRepository.load(this.guideCallback);
        }
        x1.b_2 broadcastManager = x1.b_2.a(this.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("SECRET_PIN");
        broadcastManager.b(this.secretPinReceiver, intentFilter);
    }
}
