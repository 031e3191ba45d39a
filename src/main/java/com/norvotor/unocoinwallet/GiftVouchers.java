/*
 * Lists the gift-card brands of one category in a two-column grid. onCreate reads the category and
 * fiat currency from the launching intent and wires the adapter, a pagination scroll listener and
 * a swipe-refresh handler. onResume starts the first fetch only once, guarded by loaded, and
 * fetchVouchers requests the current page, handing the response to ApiResponseHandler.
 * onDialogAction finishes with "do_nothing" only when totalScrolled has reached 400, and the menu
 * opens the history and search screens through activityLauncher.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import java.util.ArrayList;

import app.adapters.MultiViewAdapter;
import api.ApiClient;
import api.WalletApi;
import listeners.SwipeRefreshHandler;
import pl.droidsonroids.gif.GifImageView;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

public class GiftVouchers extends BaseActivity {
    public static final int INITIAL_CODE = 0;
    public String fiatCurrency;
    public RecyclerView voucherRecycler;
    public MultiViewAdapter voucherAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Raw list shared with the adapter, so whatever fills it must also notify voucherAdapter.
     */
    public final ArrayList vouchers = new ArrayList<>();
    public WalletApi apiService;
    public GifImageView loaderIcon;
    public SwipeRefreshLayout swipeContainer;
    public TextView noVoucherText;
    public int pageOffset;
    public int itemCount;
    public boolean loaded = false;
    public CategoryPojo category;
    public int page = 1;
    public boolean isFirstLoad = true;
    public PreferenceStore prefs;
    /**
     * Compared with 400 in onDialogAction to decide whether dismissing a dialog also closes the
     * screen.
     */
    public int totalScrolled = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_vouchers);

        prefs = getPrefs();
        // The launching intent must carry "category"; without it setTitle dereferences null and
        // onCreate fails.
        category = (CategoryPojo) getIntent().getSerializableExtra("category");
        fiatCurrency = getIntent().getStringExtra("fiat");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(category.getName());
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        swipeContainer = findViewById(R.id.swipe_container);
        loaderIcon = findViewById(R.id.loaderIcon);

        voucherAdapter = new MultiViewAdapter(vouchers, GiftVouchers.this, 23);
        voucherRecycler = findViewById(R.id.voucherRecycler);
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        voucherRecycler.setLayoutManager(gridLayoutManager);
        // Marked fixed size, so the grid assumes item changes never resize the RecyclerView
        // itself.
        voucherRecycler.setHasFixedSize(true);
        voucherRecycler.setAdapter(voucherAdapter);
        noVoucherText = findViewById(R.id.msgNoVoucher);
        // Pull-to-refresh starts disabled even though its listener is attached below.
        swipeContainer.setEnabled(false);

        voucherRecycler.addOnScrollListener(new PaginationScrollListener(this, 5));
        swipeContainer.setOnRefreshListener(new SwipeRefreshHandler(this, 18));
        ActivityBackHandler callback = new ActivityBackHandler(this, 22);
        getOnBackPressedDispatcher().addCallback(this,callback);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int requestCode = event.getResultCode();
        Intent data = event.getData();
        String message;
        // Result codes 103, 104 and 999 are handled; "success" does nothing, while logout and quit
        // are passed up as result 101.
        if (requestCode == 103 || requestCode == 104 ||requestCode == 999) {
            message = InputUtils.getString(data, "message");
            switch (message) {
                case "success":
                    break;
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    return;

                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
            }
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Below 400 the dialog closes and the screen stays open.
        if(totalScrolled >= 400) {
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vouchers, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            // Both menu targets set goingToOtherActivity before launching; history is opened for
            // all coins on the "RECHARGE" path.
            prefs.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(GiftVouchers.this, WalletTransactionHistory.class);
            intent.putExtra("fiat", fiatCurrency);
            intent.putExtra("coin", "all");
            intent.putExtra("path", "RECHARGE");
            activityLauncher.launch(intent);
        } else if (item.getItemId() == R.id.action_search) {
            prefs.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(GiftVouchers.this, SearchVouchersActivity.class);
            intent.putExtra("fiat", fiatCurrency);
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Vouchers");
        // loaded is set before fetching, so later resumes never fetch the first page again.
        if (!loaded) {
            loaded = true;
            fetchVouchers();
        }
        // Paired with the unregister in onPause so the receiver listens for "SECRET_PIN" only
        // while the screen is in the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiver, new IntentFilter("SECRET_PIN"));
    }

    @Override
    public final void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);
    }

    /**
     * Declared after the methods but initialised with the instance, before onCreate runs.
     */
    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver(this, 16);


    public final void fetchVouchers() {
        // The loader is made visible before the request starts.
        loaderIcon.setVisibility(View.VISIBLE);
        // The authorization argument comes from appendStoredValue with a "Bearer " builder and the
        // stored "authorized_oauth_token" key; the page number is sent as text and the last
        // argument is an empty string.
        apiService.getGiftCardBrands(UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", new StringBuilder("Bearer ")), String.valueOf(page), "").enqueue(new ApiResponseHandler(GiftVouchers.this, 15));
    }
}
