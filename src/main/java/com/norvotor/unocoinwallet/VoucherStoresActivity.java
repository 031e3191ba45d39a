/*
 * Lists the stores of one gift-card brand, loading them a page at a time. onCreate binds the list
 * to an adapter that shares the stores list, requests the first page and attaches a scroll
 * listener for later pages. Responses arrive through the shared callback with case 16. The home
 * button returns result code 104 with a do_nothing message.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.MultiViewAdapter;
import intents.ExtrasBuilder;
import api.WalletApi;
import api.ApiClient;
import prefs.PreferenceStore;

import java.util.ArrayList;

public class VoucherStoresActivity extends BaseActivity {

    public LinearLayoutManager layoutManager;
    public TextView noDataLabel;
    public int previousTotalCount;
    /**
     * Starts true while the first page is being fetched; restorePaging rolls the page back only
     * when this is false.
     */
    public boolean isLoading = true;
    public int visibleThreshold;
    public PreferenceStore session;
    /**
     * The page to request, starting at 1; it is sent to the API as a string.
     */
    public Integer pageNumber = 1;
    public WalletApi apiService;
    /**
     * The adapter is given this same list object, so the stores held here are the items it
     * displays.
     */
    public final ArrayList stores = new ArrayList();
    public RecyclerView storesRecycler;
    public String brandCode;
    public MultiViewAdapter storesAdapter;

    public final void loadStores() {
        apiService.getGiftCardStores("Bearer " + session.getString("authorized_oauth_token"),
                brandCode, pageNumber.toString()
        ).enqueue(new ScreenResponseCallback(this, 16));
    }

    /**
     * Steps the page number back by one and sets the loading flag, but only when no load is marked
     * in progress; page 3, for example, becomes 2.
     */
    public final void restorePaging() {
        if (!isLoading) {
            pageNumber--;
            isLoading = true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_stores);

        session = getPrefs();

        setupToolbar(false);
        createGeneralDialog(VoucherStoresActivity.this);
        String merchantName = getIntent().getStringExtra("brand_name");
        brandCode = getIntent().getStringExtra("brand_code");

        setTitle(merchantName);
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        storesRecycler = findViewById(R.id.stores_recycler);

        noDataLabel = findViewById(R.id.no_data_lbl);
        // Preset to the no-stores message so it is ready whenever the list is empty.
        noDataLabel.setText(R.string.noStoreMsg);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Case 3 selects the store row layout of the shared adapter; its context and items are
        // assigned directly.
        storesAdapter = new MultiViewAdapter(3);
        storesAdapter.context = this;
        storesAdapter.items = stores;
        storesRecycler.setLayoutManager(layoutManager);
        storesRecycler.setAdapter(storesAdapter);
        loadStores();

        storesRecycler.addOnScrollListener(new PaginationScrollListener(this, 11));

        // Back navigation goes through the shared handler with case 13.
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 13);
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED + 104, ExtrasBuilder.build(
                    session,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
            ));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
    }
}
