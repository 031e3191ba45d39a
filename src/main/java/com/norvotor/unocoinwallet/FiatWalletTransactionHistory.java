/*
 * Lists fiat wallet transactions one page at a time for the coin and path given in the launching
 * intent. onCreate binds the adapter to the transactions list, attaches a pagination scroll
 * listener and a refresh listener, and disables swipe-to-refresh. Only the first onResume calls
 * loadTransactions, which sends currentPage with the bearer token; ApiResponseHandler index 12
 * handles the reply. Leaving the screen returns result code 103 with a "message" extra.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.adapters.HistoryAdapter2;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.recyclerview.widget.DefaultItemAnimator;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class FiatWalletTransactionHistory extends BaseActivity {

  public WalletApi apiService;
  /**
   * Together with hasMore, pageNumber and currentPage, this is paging state read by the listeners
   * and the response handler; currentPage starts at 1 and is sent as the page number.
   */
  public int pageSize;
  public TextView noMessageText;
  public GifImageView loaderIcon;
  public RecyclerView historyList;
  public LinearLayoutManager layoutManager;
  public PreferenceStore prefs;
  public HistoryAdapter2 adapter;
  public SwipeRefreshLayout swipeContainer;
  public boolean hasMore = true;
  public int pageNumber;
  public int currentPage = 1;
  /**
   * This list is shared with the adapter. Because onResume loads only on the first resume,
   * returning to this screen does not fetch again.
   */
  public final ArrayList transactions = new ArrayList<>();
  public String fiat, coin, path;
  public int resultCode = 0;
  /**
   * Set before the first load, so onResume requests only once per activity instance.
   */
  private boolean firstPageRequested;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fiat_wallet_transaction);

    prefs = getPrefs();

    //Intent Variables
    fiat = getIntent().getStringExtra("fiat");
    path = getIntent().getStringExtra("path");
    coin = getIntent().getStringExtra("coin");

    setupToolbar(false);
    createGeneralDialog(this);
    setTitle(getResources().getString(R.string.staticTransactionHistory));
    apiService = ApiClient.create(getApplicationContext());

    setToolbarIcon("0");

    // When the stored time zone is "0", "Asia/Kolkata" is passed to the adapter for showing
    // timestamps.
    final String timeZone = (prefs.getString("time_zone").equals("0"))
        ? "Asia/Kolkata" : prefs.getString("time_zone");

    swipeContainer = findViewById(R.id.swipe_container);
    noMessageText = findViewById(R.id.noMessageTV);
    historyList = findViewById(R.id.wallet_history_list_recycler);
    // The adapter gets the same list object, so items added to transactions can be shown once the
    // adapter is notified.
    adapter = new HistoryAdapter2(transactions, this, timeZone, fiat, 2);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    historyList.setLayoutManager(layoutManager);
    DefaultItemAnimator animator = new DefaultItemAnimator();
    historyList.setItemAnimator(animator);
    historyList.setNestedScrollingEnabled(false);
    historyList.setAdapter(adapter);
    historyList.setLayoutManager(layoutManager);
    loaderIcon = findViewById(R.id.loaderIcon);

    // The pull gesture does not reach the refresh listener while the container stays disabled.
    swipeContainer.setEnabled(false);
    historyList.addOnScrollListener(new PaginationScrollListener(this, 4));
    swipeContainer.setOnRefreshListener(new UiCallbacks(this, 17));

    // Handles the system back button
    OnBackPressedCallback onBackPressedCallback = new ActivityBackHandler(this, 17);
    super.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home returns 103 with "do_nothing" and still calls super for every item.
      setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message",
          "do_nothing"));
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onDialogAction() {
    super.onDialogAction();
    // Closes the screen only when resultCode is above 201; with its starting value of 0, the
    // dialog just closes.
    if (resultCode > 201) {
      setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
          "message", "do_nothing"));
      finish();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    checkSecretPin();

    trackEvent("Transaction history");

    if (!firstPageRequested) {
      firstPageRequested = true;
      loadTransactions();
    }
  }

  @Override
  public final void onBusEvent(ActivityResult event) {
    // Only code 999 is handled here; its "logout" or "quit" message is passed up with code 103.
    if (event.getResultCode() == 999) {
      String message = InputUtils.getString(event.getData(), "message");
      if (message.equals("logout")) {
        setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
            "message", "logout"));
        finish();
      } else if (message.equals("quit")) {
        setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
            "message", "quit"));
        finish();
      }
    }
  }

  public final void loadTransactions() {
    // The loader is shown before the request and stays visible until the response handler changes
    // it.
    loaderIcon.setVisibility(View.VISIBLE);
    StringBuilder builder = new StringBuilder("Bearer ");
    // Sends the token header built from "Bearer " plus the stored token, along with path, coin and
    // currentPage converted to a string.
    apiService.getTransactionHistory(UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", builder), path, coin, String.valueOf(currentPage)).enqueue(new ApiResponseHandler(this, 12));
  }
}
