package com.norvotor.unocoinwallet;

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

import intents.IntentFactory;

import java.util.ArrayList;

import api.ApiClient;
import network.ApiService;

import pl.droidsonroids.gif.GifImageView;

import prefs.PreferenceStore;

public class DeclarationFormListActivity extends BaseActivity {

    public PreferenceStore sessionPrefs;
    public ApiService apiService;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyLabel;
    public int totalPages;
    public int pageCount;
    public GifImageView loaderView;
    public int currentPage = 1;

    public final ArrayList declarations = new ArrayList();
    public LinearLayoutManager layoutManager;
    public TransactionListAdapter listAdapter;
    public boolean firstLoad = true;
    public boolean dataLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_form_list);

        sessionPrefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle("Declaration Form List");
        apiService = ApiClient.getService(getApplicationContext());
        setToolbarIcon("0");

        refreshLayout = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.transaction_recycler);
        loaderView = findViewById(R.id.loaderIcon);
        emptyLabel = findViewById(R.id.no_transaction_lbl);

        String timeZone = sessionPrefs.getString("time_zone");

        String preferredFormat;

        if (timeZone.equals("0"))
            preferredFormat = "Asia/Kolkata";
        else
            preferredFormat = sessionPrefs.getString("time_zone");

        layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new j2.i_2());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new TransactionListAdapter(this, declarations, preferredFormat);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setEnabled(false);

        recyclerView.addOnScrollListener(new PaginationScrollListener(this, 1));
        refreshLayout.setOnRefreshListener(new UiCallbacks(this, 13));

        ActivityBackHandler backHandler = new ActivityBackHandler(this, 3);
        getOnBackPressedDispatcher().addCallback(this, backHandler);


    }

    public void loadDeclarations() {
        loaderView.setVisibility(View.VISIBLE);

        apiService.getEsignRequests(UiUtils.appendStoredValue(sessionPrefs, "authorized_oauth_token", new StringBuilder("Bearer ")),
                InputUtils.appendToString(currentPage, "", new StringBuilder()), "15").B(new ApiResponseHandler(this, 7));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            setResult(102, IntentFactory.resultIntent(sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public void onMessageReceived(g.a_2 event) {
        switch (event.a) {
            case 102, 999, 2099, 103 -> {
                String message = InputUtils.getExtra(event.b, "message");
                if (message.equals("to_dashboard")) {
                    setResult(101, IntentFactory.resultIntent(sessionPrefs, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent2("Declaration form list");
        if (!dataLoaded) {
            dataLoaded = true;
            loadDeclarations();
        }
    }
}
