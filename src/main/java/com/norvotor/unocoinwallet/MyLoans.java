package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;

import java.util.ArrayList;

import app.adapters.LoanAdapter;
import animators.ListItemAnimator;
import api.ApiClient;
import api.WalletApi;
import app.callbacks.UiCallbacks;
import events.MessageEvent;
import intents.ExtrasBuilder;
import preferences.PreferenceStore;
import utils.InputUtils;
import pl.droidsonroids.gif.GifImageView;

/**
 * Paged list of the user's loans for the coin pair in "coin_model". The list is reloaded from page
 * 1 after a successful action.
 */
public class MyLoans extends BaseActivity {
    public String fiatCurrency;
    public WalletApi api;
    public PreferenceStore prefs;
    public LinearLayoutManager layoutManager;
    public boolean loadStarted = false;
    public Integer page = 1;
    public int scale;
    public int baseScale;
    public boolean canRefresh = true;

    public LoanAdapter loanAdapter;
    public final ArrayList loans = new ArrayList<>();
    public LendingModel coinModel;

    public GifImageView loader;
    public RecyclerView loanList;
    public TextView noMessageText;
    public SwipeRefreshLayout refreshLayout;
    public int retryCount;
    public int totalItemCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_loans);
        prefs = getPrefs();

        fiatCurrency = getIntent().getStringExtra("fiat");
        // "coin_model" must be present: fetchLoans reads its coins without a null check.
        coinModel = (LendingModel) getIntent().getSerializableExtra("coin_model");
        scale = getIntent().getIntExtra("scale", 0);
        baseScale = getIntent().getIntExtra("baseScale", 0);
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.lblMyLoans));
        api = ApiClient.getApi(getApplicationContext());
        setToolbarIcon("0");

        // "0" means no stored time zone. In that case rows are shown in Asia/Kolkata time.
        String timezone = (prefs.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs.getString("time_zone"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        loader = (GifImageView) findViewById(R.id.loaderIcon);
        loanList = (RecyclerView) findViewById(R.id.my_loan_list_recycler);
        noMessageText = (TextView) findViewById(R.id.noMessageTV);
        loanAdapter = new LoanAdapter(loans, this, timezone, fiatCurrency, scale, baseScale, 0);
        layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        loanList.setLayoutManager(layoutManager);
        loanList.setItemAnimator(new ListItemAnimator());
        loanList.setNestedScrollingEnabled(false);
        loanList.setAdapter(loanAdapter);
        loanList.setLayoutManager(layoutManager);
        // Pull-to-refresh starts disabled, so reloads come only from the message events below.
        refreshLayout.setEnabled(false);

        loanList.j(new ScrollListener(this, 8));
        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 24));
        BackPressCallback2 callback = new BackPressCallback2(this, 12);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    // handling user pressing back in header
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            setResult(102, ExtrasBuilder.buildResult(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        checkSecretPin();
        // Fetches only while loadStarted is false, so resuming the screen does not reload it once
        // loading has begun.
        if(!loadStarted)
            fetchLoans();
    }

    public final void fetchLoans() {
        loader.setVisibility(View.VISIBLE);
        // The page number is sent as text. It is reset to 1 before every full reload.
        api.getMyLoans("Bearer " + prefs.getString("authorized_oauth_token"), coinModel.getBaseCoin(),coinModel.getCoin(), String.valueOf(page)).B(new ApiResponseHandler(this, 27));

    }

    @Override
    public final void onMessageEvent(MessageEvent event) {
        int code = event.code;
        // Both codes reach the switch, but "success" reloads only for 103. Logout, quit and
        // navigation are handled for either code.
        if(code == 999 || code == 103) {
            String flag = InputUtils.getString(event.bundle, "message");
            switch (flag) {
                case "success":
                    if(event.code!=999) {
                        // The row count is captured before clearing so the adapter can be told how
                        // many rows were removed. For example, 12 loans gives h(12).
                        int itemCount = loans.size();
                        loans.clear();
                        loanAdapter.h(itemCount);
                        // A full reload starts from the first page, not from wherever scrolling
                        // had reached.
                        page = 1;
                        fetchLoans();
                    }
                    break;
                case "logout":
                    // Result code 102, with the action in "message", lets the caller act on it.
                    setResult(102, ExtrasBuilder.buildResult(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.buildResult(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "navigate_to_wallet":
                    setResult(102, ExtrasBuilder.buildResult(prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                    finish();
                    break;
            }
        }
    }

}
