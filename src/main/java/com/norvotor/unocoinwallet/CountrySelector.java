package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import adapters.ItemListAdapter;

import api.WalletApi;

import callbacks.BackPressCallback;
import callbacks.ResponseCallback;
import callbacks.SearchTextWatcher;

import retrofit2.Call;

import listeners.ViewClickListener;

import api.ApiClient;

import prefs.PreferenceStore;


import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Lets the user pick a country for vouchers. The country list is requested on each resume until
 * countriesLoaded becomes true.
 */
public class CountrySelector extends BaseActivity {

  public PreferenceStore prefs;

  public GifImageView progress;
  public WalletApi apiService;
  public EditText searchInput;
  public ImageView searchBackButton;
  public ItemListAdapter countryAdapter;

  public boolean countriesLoaded = false;
  /**
   * Both lists are final, so the adapter built in onCreate keeps pointing at the same countries
   * instance. Contents can change, but the list must not be replaced.
   */
  public final ArrayList allCountries = new ArrayList<>();
  public final ArrayList countries = new ArrayList<>();

  @Override
  public final void onBusEvent(ActivityResult result) {
    // Only result code 999 is handled. A logout or quit message from a child screen is passed on
    // upward with code 103, and this screen closes. Any other message leaves it open.
    if (result.getResultCode() == 999) {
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
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_country_selector);

    prefs = getPrefs();

    CategoryPojo serializableExtra = (CategoryPojo) getIntent().getSerializableExtra("category");

    getIntent().getStringExtra("fiat");

    // Set toolbar
    setupToolbar(false);
    createGeneralDialog(this);

    apiService = ApiClient.create(getApplicationContext());

    progress = (GifImageView) findViewById(R.id.progress);
    searchInput = (EditText) toolbar.findViewById(R.id.search_vouchers);
    searchInput.setHint(getResources().getString(R.string.enter_country));

    countryAdapter = new ItemListAdapter(countries, this, 6);
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(countryAdapter);

    searchBackButton = (ImageView) toolbar.findViewById(R.id.search_back_button);
    ImageView voucherSearchClose = (ImageView) toolbar.findViewById(R.id.voucher_search_clear_button);

    voucherSearchClose.setVisibility(View.GONE);

    searchBackButton.setOnClickListener(new ViewClickListener(this, 7));

    searchInput.addTextChangedListener(new SearchTextWatcher(this, 3));

    BackPressCallback backCallback = new BackPressCallback(this, 21);
    getOnBackPressedDispatcher().addCallback(this, backCallback);

  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:

        // Up navigation returns the same result shape as logout and quit, with the message
        // do_nothing.
        setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();

        break;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onResume() {
    super.onResume();
    checkSecretPin();
    trackEvent("Country Selector for Vouchers");
    // This guard stops the request from being sent again when the user returns from a child screen
    // after the countries have loaded.
    if (!countriesLoaded) {
      progress.setVisibility(View.VISIBLE);
      // The token is read from prefs at call time rather than kept in a field.
      Call call = apiService.getVoucherCountries("Bearer " + prefs.getString("authorized_oauth_token"));
      call.enqueue(new ResponseCallback(this, 6));
    }
  }
}
