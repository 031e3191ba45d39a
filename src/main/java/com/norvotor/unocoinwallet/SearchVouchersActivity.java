/*
 * Shows gift-card brands from the wallet API in a two-column grid, fetched one page at a time and
 * narrowed by a search query. onCreate binds the views, the adapter over the vouchers list, and
 * the text, click, scroll and back-press helpers, each built with a reference to this activity.
 * onResume starts the first fetch. fetchVouchers sends the stored token with currentPage and
 * searchQuery and hands the response to a callback object, with the paging and loading flags kept
 * in public fields.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;

import app.adapters.MultiViewAdapter;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class SearchVouchersActivity extends BaseActivity {

    public RecyclerView voucherRecycler;
    public EditText searchField;
    public Button searchButton;
    public GifImageView loaderView;
    /**
     * Starts true; restorePaging puts it back to true after stepping the page back.
     */
    public boolean hasMore = true;
    public boolean fetchingVouchers;
    public WalletApi api;
    public PreferenceStore sessionStore;
    public GridLayoutManager layoutManager;
    public int totalPages;
    /**
     * Paging starts at 1, so the first request asks for page "1".
     */
    public int currentPage = 1, itemCount;
    public MultiViewAdapter voucherAdapter;
    public final ArrayList vouchers = new ArrayList<>();
    public String fiatCurrency;
    /**
     * Starts empty, so the first request sends an empty search string.
     */
    public String searchQuery = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_vouchers);
        sessionStore = getPrefs();

        fiatCurrency = getIntent().getStringExtra("fiat");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle("Search Vouchers");

        api = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        voucherRecycler = findViewById(R.id.voucher_recycler);
        searchField = findViewById(R.id.search_et);
        TextInputLayout searchLyt = findViewById(R.id.search_lyt);
        searchButton = findViewById(R.id.search_btn);

        loaderView = findViewById(R.id.loaderIcon);
        // The adapter holds the same vouchers list, so anything added to that list shows in the
        // grid once the adapter is notified.
        voucherAdapter = new MultiViewAdapter(vouchers, this, 23);

        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        voucherRecycler.setLayoutManager(layoutManager);
        voucherRecycler.setHasFixedSize(true);
        voucherRecycler.setAdapter(voucherAdapter);


        searchField.addTextChangedListener(new ScreenTextWatcher(this, 20));


        searchButton.setOnClickListener(new ClickActionListener(this, 6));

        voucherRecycler.addOnScrollListener(new PaginationScrollListener(this, 9));


        BackPressCallback3 callback = new BackPressCallback3(this, 12);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // Fetches only when nothing is loaded and no request is running, so coming back to the
        // screen neither duplicates an in-flight call nor reloads a filled list.
        if (vouchers.isEmpty() && !fetchingVouchers) {
            fetchVouchers();
        }
    }

    public final void fetchVouchers() {

        loaderView.setVisibility(View.VISIBLE);
        // Set before enqueueing so the onResume guard sees the request as running until the
        // callback clears it.
        fetchingVouchers = true;

        // The stored token is sent with a "Bearer " prefix; the page number goes as a string.
        api.getGiftCardBrands("Bearer " + sessionStore.getString("authorized_oauth_token"), String.valueOf(currentPage), searchQuery)
                .enqueue(new ScreenResponseCallback(this, 5));
    }

    /**
     * When hasMore is false, steps currentPage back one and re-arms hasMore, e.g. page 4 becomes
     * 3, so the next fetch asks for page 3 again.
     */
    public final void restorePaging() {
        if (!hasMore) {
            currentPage--;
            hasMore = true;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow ends the screen with result code 101 and the message
            // "do_nothing".
            Intent goToMain = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(101, goToMain);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // switches the search button between its enabled and disabled look
    public final void setSearchEnabled(boolean status) {
        if (!status) {
            searchButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_grey_button));
            searchButton.setEnabled(false);

        } else {
            searchButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
            searchButton.setEnabled(true);
        }
    }


}
