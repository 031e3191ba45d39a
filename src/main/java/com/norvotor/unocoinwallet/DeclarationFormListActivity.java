/*
 * Lists the user's e-sign declaration requests in a RecyclerView fed by TransactionListAdapter,
 * requesting them from WalletApi 15 at a time for currentPage. The first onResume starts the load,
 * and a PaginationScrollListener and a refresh listener on the initially disabled
 * SwipeRefreshLayout are wired to this activity. Dates use the stored time zone, or Asia/Kolkata
 * when the stored value is "0". A child result carrying to_dashboard, such as the 2099 one that
 * DeclarationFormActivity returns, closes this screen with 101, so the request moves one level up.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.TransactionListAdapter;

import app.callbacks.UiCallbacks;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;


import java.util.ArrayList;

import api.ApiClient;
import api.WalletApi;

import pl.droidsonroids.gif.GifImageView;

import prefs.PreferenceStore;

public class DeclarationFormListActivity extends BaseActivity {

    public PreferenceStore sessionPrefs;
    public WalletApi apiService;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyLabel;
    public int totalPages;
    public int pageCount;
    public GifImageView loaderView;
    /**
     * Page numbers start at 1; loadDeclarations sends the current value as the page to fetch.
     */
    public int currentPage = 1;

    /**
     * The adapter is built over this same list, so entries added here are what the RecyclerView
     * shows.
     */
    public final ArrayList declarations = new ArrayList();
    public LinearLayoutManager layoutManager;
    public TransactionListAdapter listAdapter;
    public boolean firstLoad = true;
    /**
     * Set on the first onResume, so the first page is requested once rather than on every return
     * to this screen.
     */
    public boolean dataLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_form_list);

        sessionPrefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle("Declaration Form List");
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        refreshLayout = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.transaction_recycler);
        loaderView = findViewById(R.id.loaderIcon);
        emptyLabel = findViewById(R.id.no_transaction_lbl);

        String timeZone = sessionPrefs.getString("time_zone");

        String preferredFormat;

        // A stored "0" selects the Asia/Kolkata default; any other stored value is passed to the
        // adapter as is.
        if (timeZone.equals("0"))
            preferredFormat = "Asia/Kolkata";
        else
            preferredFormat = sessionPrefs.getString("time_zone");

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new TransactionListAdapter(this, declarations, preferredFormat);
        recyclerView.setAdapter(listAdapter);

        // Pull-to-refresh starts disabled; the refresh listener set below stays attached for when
        // it is turned on.
        refreshLayout.setEnabled(false);

        recyclerView.addOnScrollListener(new PaginationScrollListener(this, 1));
        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 13));

        ActivityBackHandler backHandler = new ActivityBackHandler(this, 3);
        getOnBackPressedDispatcher().addCallback(this, backHandler);


    }

    /**
     * Shows the loader and requests page currentPage, turned into text by
     * InputUtils.appendToString, with a page size of "15". The call is asynchronous, and its reply
     * goes to ApiResponseHandler with code 7, so currentPage must be set before calling.
     */
    public void loadDeclarations() {
        loaderView.setVisibility(View.VISIBLE);

        apiService.getEsignRequests(UiUtils.INSTANCE.appendStoredValue(sessionPrefs, "authorized_oauth_token", new StringBuilder("Bearer ")),
                InputUtils.appendToString(currentPage, "", new StringBuilder()), "15").enqueue(new ApiResponseHandler(this, 7));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        switch (event.getResultCode()) {
            // With any of these codes, only the message to_dashboard matters: it is passed up as
            // 101 with to_dashboard. Other messages leave the list open.
            case 102, 999, 2099, 103 -> {
                String message = InputUtils.getString(event.getData(), "message");
                if (message.equals("to_dashboard")) {
                    setResult(101, ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent("Declaration form list");
        if (!dataLoaded) {
            dataLoaded = true;
            loadDeclarations();
        }
    }
}
