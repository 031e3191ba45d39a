/*
 * Shows the user's loans for one lending coin pair as a paged RecyclerView. The fiat currency, the
 * LendingModel and the two scales come from the intent and go to LoanAdapter. fetchLoans asks
 * getMyLoans for the current page, and ApiResponseHandler with code 27 handles the reply.
 * PaginationScrollListener (8), UiCallbacks (24) and that handler all get this activity, and its
 * public paging fields (loadStarted, page, canRefresh, retryCount, totalItemCount) hold the state
 * they share. A "success" event with code 103 clears the list and reloads from page 1.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;

import java.util.ArrayList;

import app.adapters.LoanAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import api.ApiClient;
import api.WalletApi;
import app.callbacks.UiCallbacks;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import formhelpers.InputUtils;
import pl.droidsonroids.gif.GifImageView;

public class MyLoans extends BaseActivity {
    public String fiatCurrency;
    public WalletApi api;
    public PreferenceStore prefs;
    public LinearLayoutManager layoutManager;
    /**
     * Set by fetchLoans, so onResume starts the first load only once and not on every return to
     * the screen.
     */
    public boolean loadStarted = false;
    /**
     * The page number is sent to the API as a string and reset to 1 when the list is reloaded.
     */
    public Integer page = 1;
    public int scale;
    public int baseScale;
    /**
     * When this is false, restorePaging steps page back by one and sets it true again.
     */
    public boolean canRefresh = true;

    public LoanAdapter loanAdapter;
    /**
     * This list is the same one the adapter shows, so any change to it must be followed by an
     * adapter notification.
     */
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
        // fetchLoans reads the base coin and the coin from this model, so the caller must put
        // "coin_model" in the intent.
        coinModel = (LendingModel) getIntent().getSerializableExtra("coin_model");
        scale = getIntent().getIntExtra("scale", 0);
        baseScale = getIntent().getIntExtra("baseScale", 0);
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.lblMyLoans));
        api = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        // A stored "0" means no time zone is saved, and Asia/Kolkata is used in its place.
        String timezone = (prefs.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs.getString("time_zone"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        loader = (GifImageView) findViewById(R.id.loaderIcon);
        loanList = (RecyclerView) findViewById(R.id.my_loan_list_recycler);
        noMessageText = (TextView) findViewById(R.id.noMessageTV);
        loanAdapter = new LoanAdapter(loans, this, timezone, fiatCurrency, scale, baseScale, 0);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        loanList.setLayoutManager(layoutManager);
        loanList.setItemAnimator(new DefaultItemAnimator());
        loanList.setNestedScrollingEnabled(false);
        loanList.setAdapter(loanAdapter);
        loanList.setLayoutManager(layoutManager);
        // Pull-to-refresh starts disabled, even though its listener is attached below.
        refreshLayout.setEnabled(false);

        loanList.addOnScrollListener(new PaginationScrollListener(this, 8));
        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 24));
        BackPressFinisher callback = new BackPressFinisher(this, 12);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    // handling user pressing back in header
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Result 102 with "do_nothing" tells the caller that nothing happened on this screen.
            setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        checkSecretPin();
        if(!loadStarted)
            fetchLoans();
    }

    public final void fetchLoans() {
        loader.setVisibility(View.VISIBLE);
        loadStarted = true;
        // The token is sent as a Bearer header, and page goes as text, for example "2".
        api.getMyLoans("Bearer " + prefs.getString("authorized_oauth_token"), coinModel.getBaseCoin(),coinModel.getCoin(), String.valueOf(page)).enqueue(new ApiResponseHandler(this, 27));

    }

    /**
     * Undoes one page step. With page 3 and canRefresh false, page becomes 2 and canRefresh
     * becomes true, so a second call changes nothing.
     */
    public final void restorePaging() {
        if (!canRefresh) {
            page--;
            canRefresh = true;
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Codes 999 and 103 are both read, but "success" reloads only for 103, while logout, quit
        // and wallet navigation act for either code.
        if(code == 999 || code == 103) {
            String flag = InputUtils.getString(event.getData(), "message");
            switch (flag) {
                case "success":
                    if(event.getResultCode()!=999) {
                        // The row count is captured before clearing so the adapter can be told how
                        // many rows were removed. For example, 12 loans gives notifyItemRangeRemoved(0, 12).
                        int itemCount = loans.size();
                        loans.clear();
                        loanAdapter.notifyItemRangeRemoved(0, itemCount);
                        page = 1;
                        fetchLoans();
                    }
                    break;
                case "logout":
                    // Each exit returns result 102 and carries the received message on to the
                    // caller.
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "navigate_to_wallet":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                    finish();
                    break;
            }
        }
    }

}
