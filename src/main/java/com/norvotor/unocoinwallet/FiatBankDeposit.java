/*
 * Shows a fiat deposit screen: it reads the currency, coin, channel slug, deposit limits and coin
 * data from the launching intent, then fills the views with the limits and an HTML deposit note.
 * Each onResume checks the secret PIN and sends an authorised request. While walletFetched is
 * false it also asks for either the UBA company bank details or the IMPS bank details, chosen by
 * slug, and it renders any cached wallet JSON from prefs through showWallet. showWallet replaces
 * the note with the per-channel note list and posts the deposit popup at most once. Results go
 * back to the caller with code 102 and a "message" extra. The maintenance receiver is registered
 * in onResume and unregistered in onPause, so it only listens while the screen is in the
 * foreground.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import app.ui.DecimalDigitsKeyListener;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FiatBankDeposit extends BaseActivity {
  /**
   * Holds the auth token, the cached "user_wallet" JSON and the "goingToOtherActivity" flag that
   * this screen reads and writes.
   */
  public PreferenceStore prefs;
  public GifImageView loaderIcon;
  public WalletApi apiService;
  public Button depositButton;
  public EditText amountText;

  public TextView feeText, balanceText, noteLabel, availableBalanceText, goBackLink;
  public ViewPager2 bankPager;
  public TextInputLayout amountLayout;
  /**
   * Filled from intent extras in onCreate; a slug of "UBA" selects the UBA texts and requests, and
   * any other slug takes the IMPS path.
   */
  public String fiat, coin, slug, title, minimumDeposit, maximumDeposit;
  public WalletCoinModel coinData;
  public static final int DEFAULT_VALUE = 0;
  public ImageView goBackImage;
  /**
   * While false, every onResume shows the loader and requests the bank details again.
   */
  public boolean walletFetched = false;
  /**
   * Set before the popup is posted, so later resumes or wallet refreshes do not queue it a second
   * time.
   */
  public boolean popupShown = false;
  
  /**
   * Starts at 0; onDialogAction finishes the screen with the "reference" message only when it
   * equals 200.
   */
  public int resultCode = 0;

  // Handle Maintenance Mode
  public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 13);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fiat_bank_deposit);

    prefs = getPrefs();

    //Intent Variables
    fiat = getIntent().getStringExtra("fiat");
    coin = getIntent().getStringExtra("coin");
    slug = getIntent().getStringExtra("slug");
    coinData = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
    minimumDeposit = getIntent().getStringExtra("minimum_deposit");
    maximumDeposit = getIntent().getStringExtra("maximum_deposit");

    setupToolbar(false);
    createGeneralDialog(this);
    title = getIntent().getStringExtra("title");
    // Removes the "(Recommended)" marker wherever it appears in the title; the title extra must be
    // present, or contains throws.
    if(title.contains("(Recommended)")){
      title = title.replace("(Recommended)", "");
    }
    setTitle(title);
    apiService = ApiClient.create(getApplicationContext());

    setToolbarIcon("0");
    loaderIcon = findViewById(R.id.loaderIcon);
    noteLabel = findViewById(R.id.noteLbl);
    feeText = findViewById(R.id.feeTxt);
    availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
    balanceText = findViewById(R.id.textBalanceCoin);
    depositButton = findViewById(R.id.idButtonDeposit);
    amountLayout = findViewById(R.id.amountLyt);
    amountText = findViewById(R.id.amountText);
    bankPager = findViewById(R.id.bank_pager);
    goBackLink = findViewById(R.id.goBackLink);
    goBackImage = findViewById(R.id.goBackImage);

    // Analytics properties; the "channel" extra is required here, since requireNonNull throws if
    // it is missing, and it is sent uppercased.
    HashMap<String, Object> properties = new HashMap<String, Object>();
    properties.put("date_time", BaseActivity.currentTimestamp());
    properties.put("channel",
        Objects.requireNonNull(getIntent().getStringExtra("channel")).toUpperCase());

    trackEventWithMode("Fiat deposit channel viewed", properties);

    amountLayout.setHint(getResources().getQuantityString(
        R.plurals.hintEnterDepositAmount, 1, coinData.getCoin()));
    amountText.requestFocus();

    //Default Settings
    if (fiat.equals("INR")) {
      // Both filters pass 0 as the first argument; INR gets 0 as the second argument and every
      // other fiat gets 1.
      amountText.setFilters(new InputFilter[] {new DecimalDigitsKeyListener(
          Integer.parseInt(String.valueOf(0)), 0)});
    } else {
      amountText.setFilters(new InputFilter[] {new DecimalDigitsKeyListener(
          Integer.parseInt(String.valueOf(0)), 1)});
    }

    goBackLink.setVisibility(View.GONE);
    goBackImage.setVisibility(View.GONE);

    balanceText.setText(coinData.getCoin());
    // Builds "Minimum <min> <coin> | Maximum <max> <coin>", with both limits formatted for the
    // current fiat, and renders it as HTML.
    feeText.setText(Html.fromHtml(getResources().getString(R.string.lblMinimum) + " "
        + FormatUtils.formatFiatAmount(minimumDeposit, fiat) + " "
        + coin + " | " + getResources().getString(R.string.lblMaximum) + " "
        + FormatUtils.formatFiatAmount(maximumDeposit, fiat) + " "
        + coin));

    String note_first_para;
    // HTML fragment passed as the format argument of the plural note strings, so the
    // reference-number wording appears styled inside the note.
    final String renderText = "<font color='#3DBFB8'><u><b>"
        + "REFERENCE NUMBER" +"</b></u></font>";
    final StringBuilder noteSb = new StringBuilder();
    // Both branches build the same layout (a note heading, a coloured warning line, a blank line,
    // then the first paragraph); only the string resources differ by slug.
    if (slug.equals("UBA")) {
      // UBA
      note_first_para = getResources().getQuantityString(R.plurals.lblNoteForInrDeposit, 1,
          renderText);

      noteSb.append(getResources().getString(R.string.lblNote));
      noteSb.append("<br/>");
      noteSb.append("<font color='#EA6951'>");
      noteSb.append(getResources().getString(R.string.lblInrDeposit));
      noteSb.append("</font>");
      noteSb.append("<br/>");
      noteSb.append("<br/>");
      noteSb.append(note_first_para);
    } else {
      // IMPS
      note_first_para = getResources().getQuantityString(R.plurals.lblNoteForInrDepositIMPS,
          1, renderText);

      noteSb.append(getResources().getString(R.string.lblNote));
      noteSb.append("<br/>");
      noteSb.append("<font color='#EA6951'>");
      noteSb.append(getResources().getString(R.string.lblInrDepositIMPS));
      noteSb.append("</font>");
      noteSb.append("<br/>");
      noteSb.append("<br/>");
      noteSb.append(note_first_para);
    }

    // A '*' in the resource text marks a paragraph break and becomes two line breaks before the
    // HTML is parsed.
    noteLabel.setText(Html.fromHtml(noteSb.toString().replace("*", "<br/><br/>")));

    // A single listener class serves all four views; the integer tells it which view was clicked.
    depositButton.setOnClickListener(new FiatDepositClickListener(this, 0));
    goBackLink.setOnClickListener(new FiatDepositClickListener(this, 1));
    findViewById(R.id.wallet_icon).setOnClickListener(new FiatDepositClickListener(this, 2));
    noteLabel.setOnClickListener(new FiatDepositClickListener(this, 3));

    amountText.addTextChangedListener(new ScreenTextWatcher(this, 8));

    // Handles the system back button
    OnBackPressedCallback onBackPressedCallback = new ActivityBackHandler(this, 16);
    // Registered with this activity as the lifecycle owner, so the dispatcher removes the callback
    // when the activity is destroyed.
    super.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.history, menu); //show history menu
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Toolbar home finishes with code 102 and the "do_nothing" message, so the caller knows no
      // further action is needed.
      setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message",
          "do_nothing"));
      finish();
    } else if (item.getItemId() == R.id.action_history) {
      vibrate();
      // The flag is set before launching history; the "path" extra tells the history screen which
      // deposit type to load, FIAT_DEPOSIT_BANK for UBA and FIAT_DEPOSIT_BANK_IMPS otherwise.
      prefs.putString("goingToOtherActivity", "1");
      Intent intent = new Intent(FiatBankDeposit.this, FiatWalletTransactionHistory.class);
      if(slug.equals("UBA")){
        intent.putExtra("path", "FIAT_DEPOSIT_BANK");
      } else {
        intent.putExtra("path", "FIAT_DEPOSIT_BANK_IMPS");
      }
      intent.putExtra("fiat", fiat);
      intent.putExtra("coin", coin);
      activityLauncher.launch(intent);
    }
    // Returns true for every item, including unknown ones, without calling super.
    return true;
  }

  @Override
  public final void onPause() {
    super.onPause();
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
  }

  @Override
  public final void onResume() {
    super.onResume();

    checkSecretPin();

    // The builder starts with the "Bearer " prefix and is passed together with the stored token
    // key; callback index 0 handles this response.
    StringBuilder builder = new StringBuilder("Bearer ");
    UiUtils.INSTANCE.requestWithStoredValue(prefs, "authorized_oauth_token", builder, apiService)
        .enqueue(new FiatBankDepositCallback(this, 0));

    if (!walletFetched) {
      loaderIcon.setVisibility(View.VISIBLE);

      //Get Company Details
      (slug.equals("UBA")
          ? apiService.getCompanyBankDetails("Bearer " +
              prefs.getString("authorized_oauth_token"))
          : apiService.getImpsBankDetails("Bearer " +
              prefs.getString("authorized_oauth_token")))
          .enqueue(new FiatBankDepositCallback(this, 1));
    }

    // The stored value "0" means no wallet is cached. Otherwise the string goes through JSONObject
    // and is then parsed by Gson into WalletV2Response.
    if (!prefs.getString("user_wallet").equals("0")) {
      Gson gson = new Gson();

      String str_wallet = null;
      try {
        str_wallet = new JSONObject(prefs.getString("user_wallet")).toString();
      } catch (JSONException ignored) { }

      showWallet(gson.fromJson(str_wallet, WalletV2Response.class));
    }

    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
        .registerReceiver(
            maintenanceReceiver, new IntentFilter("maintenance"));
  }

  @Override
  public final void onDialogAction() {
    super.onDialogAction();

    // Only a result code of exactly 200 closes the screen after the dialog; any other value leaves
    // it open.
    if (resultCode == 200) {
      setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
          "message", "reference"));
      finish();
    }
  }

  @Override
  public final void onBusEvent(ActivityResult event) {
    // Codes 103, 104 and 999 from child screens are checked, and only the "logout" and "quit"
    // messages are passed up to the caller with code 102; any other message is ignored.
    if (event.getResultCode() == 103 || event.getResultCode() == 104 || event.getResultCode() == 999) {
      String message = InputUtils.getString(event.getData(), "message");
      if (message.equals("logout")) {
        setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
            "message", "logout"));
        finish();
      } else if (message.equals("quit")) {
        setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1",
            "message", "quit"));
        finish();
      }
    }
  }

  public final void showWallet(WalletV2Response wallets) {
    // If the wallet map has no entry for this coin, the balance, note and popup stay unchanged.
    if (wallets.getWallets().containsKey(coin)) {
      // The balance string is parsed as a double and formatted using the coin's scale from
      // coinData.
      double availableBalance = Double.parseDouble(wallets.getWallets().get(coin).getBalance());

      availableBalanceText.setText(FormatUtils.formatAmount(coinData.getScale(),
          availableBalance, coin, fiat));
      //UI Design for Fiat Deposit Note
      try {
        // The note object is turned into JSON with Gson and read back as a JSONObject keyed by
        // channel; each entry in that channel's array becomes a list item. For example, an array
        // ["a","b"] renders as "Note:<ul><li>a</li><li>b</li></ul>". A JSONException, such as a
        // missing channel key, leaves the earlier note in place.
        JSONObject noteList = new JSONObject(new Gson().toJson(wallets.getWallets()
            .get(coin).getFiat_deposit_note()));
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("Note:<ul>");
        for(int key =  0; key < noteList.getJSONArray(Objects.requireNonNull(getIntent()
            .getStringExtra("channel"))).length(); key++){
          stringBuffer.append("<li>");
          stringBuffer.append(noteList.getJSONArray(Objects.requireNonNull(getIntent()
              .getStringExtra("channel"))).getString(key));
          stringBuffer.append("");
          stringBuffer.append("</li>");
        }
        stringBuffer.append("</ul>");
        noteLabel.setText(Html.fromHtml(stringBuffer.toString()));
      } catch (JSONException e) { }

      String fiat_deposit_popup = wallets.getWallets().get(coin).getFiat_deposit_popup();

      if(fiat_deposit_popup != null && !popupShown){
        popupShown = true;
        // Posted to the main looper with a delay of 1000 ms; UiActionTask type 2 receives the
        // popup text.
        new Handler(Looper.getMainLooper()).postDelayed(new UiActionTask(2, this, fiat_deposit_popup), 1000);
      }
    }
  }
}
