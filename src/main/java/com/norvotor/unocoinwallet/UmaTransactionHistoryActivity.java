/*
 * Shows a paged UMA transaction history. onCreate builds the RecyclerView with
 * TransactionListAdapter over transactions and the stored time zone, then requests the first page.
 * loadTransactions shows the loader and requests page pageNumber with the stored bearer token;
 * ScreenResponseCallback handles the reply. A PaginationScrollListener is attached to the list,
 * and restorePaging rolls pageNumber back when hasMorePages is false.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TransactionListAdapter;

import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class UmaTransactionHistoryActivity extends BaseActivity {

    public PreferenceStore session;
    public WalletApi apiService;
    /**
     * Pages count from 1, and the number is sent to the API as a string.
     */
    public int pageNumber = 1;
    public boolean hasMorePages = true;
    public RecyclerView recyclerView;
    public TextView noMessageText;
    public GifImageView loaderView;
    public LinearLayoutManager layoutManager;
    public int totalItemCount, visibleItemCount;
    public TransactionListAdapter historyAdapter;
    public final ArrayList transactions = new ArrayList<>();

    public final void loadTransactions() {
        loaderView.setVisibility(View.VISIBLE);
        // The token is read from preferences at call time, so each page request uses the value
        // stored then.
        apiService.getUmaTransactions(
                UiUtils.INSTANCE.appendStoredValue(session, "authorized_oauth_token", new StringBuilder("Bearer ")),
                String.valueOf(pageNumber)
        ).enqueue(new ScreenResponseCallback(this, 11));
    }

    /**
     * When hasMorePages is false, steps back one page and re-enables paging: pageNumber 4 with
     * false becomes 3 with true, so the next load asks for page 3 unless pageNumber is advanced
     * first. When it is true, nothing changes.
     */
    public final void restorePaging() {
        if (!hasMorePages) {
            pageNumber--;
            hasMorePages = true;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_uma_transaction_history);
        session = getPrefs();
        apiService = ApiClient.create(this);
        setupToolbar(false);
        createGeneralDialog(this);
        setToolbarIcon("0");
        setTitle(getResources().getString(R.string.staticTransactionHistory));
        recyclerView = (RecyclerView) findViewById(R.id.uma_history_recycler);
        noMessageText = (TextView) findViewById(R.id.noMessageTV);
        loaderView = (GifImageView) findViewById(R.id.loaderIcon);
        String str = session.getString("time_zone");
        // A stored "0" is treated as no time zone and falls back to "Asia/Kolkata" for the
        // adapter.
        String str2 = str.equals("0") ? "Asia/Kolkata" : str;
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        historyAdapter = new TransactionListAdapter(transactions, this, str2);
        recyclerView.setAdapter(historyAdapter);
        // On a new instance the list starts empty, so the first page is requested before the
        // scroll listener is attached.
        if (transactions.isEmpty()) {
            loadTransactions();
        }
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, 10));
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 5);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow reports 101, unlike the deposit screens' 102; the item is then also
            // passed to the superclass.
            setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
