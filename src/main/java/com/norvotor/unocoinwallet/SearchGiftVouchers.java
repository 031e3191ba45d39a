package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import adapters.VoucherGridAdapter;

import api.WalletApi;

import callbacks.BackPressAction;
import callbacks.SearchResponseCallback;
import callbacks.SearchTextWatcher;

import retrofit2.Call;

import listeners.ViewClickListener;

import api.ApiClient;

import recycler.SearchListListener;

import prefs.PreferenceStore;


import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user search vouchers for the country passed in the intent. Results are shown in a grid
 * and requested page by page.
 */
public class SearchGiftVouchers extends BaseActivity {

  public PreferenceStore prefs;

  public ImageView searchBackButton;
  public ImageView clearSearchButton;
  public EditText searchInput;

  // Intent details
  public String country;
  public String fiat;

  /**
   * vouchers is final, so voucherAdapter keeps using the same list. Update its contents and never
   * reassign it.
   */
  public final ArrayList vouchers = new ArrayList<>();
  public VoucherGridAdapter voucherAdapter;

  public RecyclerView vouchersList;
  public GridLayoutManager gridLayoutManager;
  public WalletApi apiService;
  public TextView noResultsText;
  /**
   * Paging starts at page 1. currentPage is sent as given with each search request.
   */
  public int currentPage = 1;
  public boolean loadMore = true;
  public int visibleItemCount;
  public int totalItemCount;

  public Call searchCall;

  @Override
  public final void onBusEvent(ActivityResult result) {
    // Results 104 and 999 are handled. Logout and quit are forwarded upward with code 103, and
    // other messages leave the screen open.
    switch (result.getResultCode()) {
      case 104:
      case 999:
        String message = InputUtils.getString(result.getData(), "message");
        switch (message) {
          case "logout": {
            setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
            finish();
            break;
          }
          case "quit": {
            setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
            finish();
            break;
          }
        }
        break;
    }
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_gift_vouchers);

    prefs = getPrefs();

    // Set toolbar
    setupToolbar(false);
    createGeneralDialog(this);

    country = getIntent().getStringExtra("country");
    fiat = getIntent().getStringExtra("fiat");

    apiService = ApiClient.create(getApplicationContext());

    searchInput = (EditText) toolbar.findViewById(R.id.search_vouchers);
    searchBackButton = (ImageView) toolbar.findViewById(R.id.search_back_button);
    clearSearchButton = (ImageView) toolbar.findViewById(R.id.voucher_search_clear_button);

    voucherAdapter = new VoucherGridAdapter(vouchers, this, "search",5);
    vouchersList = (RecyclerView) findViewById(R.id.search_vouchers_recycler_view);
    gridLayoutManager = new GridLayoutManager(this, 2);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    vouchersList.setLayoutManager(gridLayoutManager);
    vouchersList.setHasFixedSize(true);
    vouchersList.setAdapter(voucherAdapter);

    noResultsText = (TextView) findViewById(R.id.no_search_results_found);

    // The toolbar back arrow is hidden here. Leaving the screen goes through the callback
    // registered with the back dispatcher.
    searchBackButton.setVisibility(View.GONE);

    searchInput.setHint(getResources().getString(R.string.vouchers_search));

    clearSearchButton.setOnClickListener(new ViewClickListener(this, 25));

    vouchersList.addOnScrollListener(new SearchListListener(this, 9));

    searchInput.addTextChangedListener(new SearchTextWatcher(this, 21));

    BackPressAction backCallback = new BackPressAction(this, 9);
    getOnBackPressedDispatcher().addCallback(this, backCallback);

  }

  @Override
  public final void onPause() {
    super.onPause();
    // Hiding the keyboard on pause keeps it from staying open over whatever screen comes next.
    hideKeyboard(this);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Nothing is fetched on resume. Results arrive only through loadSearchResults.
    checkSecretPin();
    trackEvent("Search Vouchers");

  }

  /**
   * The current search text and currentPage are read at each call, and this method does not
   * advance the page. The request is kept in searchCall, so the latest call stays reachable from
   * the activity.
   */
  public static void loadSearchResults(final SearchGiftVouchers vouchers) {

    final String searchData = UiUtils.INSTANCE.getTrimmedText(vouchers.searchInput);

    WalletApi service = vouchers.apiService;
    StringBuilder builder = new StringBuilder("Bearer ");

    vouchers.searchCall = service.searchVouchers(
        UiUtils.INSTANCE.appendStoredValue(vouchers.prefs, "authorized_oauth_token", builder),
        vouchers.country,
        searchData,
        String.valueOf(vouchers.currentPage)
    );

    vouchers.searchCall.enqueue(new SearchResponseCallback(vouchers, 4));

  }
}
