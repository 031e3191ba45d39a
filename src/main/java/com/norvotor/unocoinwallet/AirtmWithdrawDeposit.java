/*
 * Lets the user enter an amount to deposit to or withdraw from Airtm for one wallet coin, with the
 * type extra choosing which. onCreate reads the coin and type extras, wires the views to
 * AirtmClickListener modes and a ScreenTextWatcher, and shows the deposit or the withdraw form.
 * Each onResume shows the loader, queues two network requests answered by WithdrawDepositCallback,
 * fills the terms text and the balance from JSON cached in prefs, and registers the maintenance
 * receiver that onPause unregisters. balance, set by updateWalletBalance, feeds the percentage
 * shortcuts through updateAmountText; openOtpScreen hands a request to OTPActivity, and onBusEvent
 * turns returned messages into result 102.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;
import com.norvotor.unocoinwallet.responses.user_details.User;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class AirtmWithdrawDeposit extends BaseActivity {
    /**
     * Registered for the maintenance action at the end of onResume and unregistered in onPause, so
     * it listens only between those two calls.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 2);

    /**
     * Launches OTPActivity with the request to confirm. SRC names this screen as the source, RQD
     * is passed along as an extra, and goingToOtherActivity is set before the launch.
     */
    public static void openOtpScreen(AirtmWithdrawDeposit act, AirTmDepositWithdrawRequest request, String rqd){
        act.prefs.putString("goingToOtherActivity", "1");
        Intent i = new Intent(act, OTPActivity.class);
        i.putExtra("SRC", "airtm_withdraw_deposit");
        i.putExtra("REQUEST", request);
        i.putExtra("RQD", rqd);
        act.activityLauncher.launch(i);
    }

    /**
     * v is the share of the balance to fill in. For example, with balance 40 and v 0.25 the amount
     * is 10, passed to formatAmount with the coin's scale. With a zero balance the field gets 0 and the
     * cursor is not moved.
     */
    public final void updateAmountText(double v){
        if (this.balance == 0){
            amountText.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), 0.0, coin, fiat));
        } else {
            amountText.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), balance * v, coin, fiat));
            UiUtils.INSTANCE.moveCursorToEnd(amountText);
        }
    }

    /**
     * Gives all five percentage buttons the unselected dark background and text_200 colour.
     * onCreate calls it once, right after finding the buttons, so they all start alike.
     */
    public final void resetPercentButtons() {
        percent10Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent25Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent50Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent75Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent100Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent10Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent25Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent50Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent75Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent100Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
    }

    public PreferenceStore prefs;

    public String fiat;
    public String coin;
    public String type;
    /**
     * Available balance of the coin, parsed from the wallet JSON. It stays 0.0 until a wallet
     * containing the coin is seen, and while it is zero updateAmountText writes 0.
     */
    public double balance = 0.0;
    public boolean termsAgreed = false;
    public boolean isLoading = false;
    public WalletApi apiService;
    /**
     * Taken from the coin_data extra. Its scale drives every formatted amount and the input
     * filter, and its coin label fills the balance text and the amount hint.
     */
    public WalletCoinModel coinData;

    public GifImageView loaderIcon;
    public LinearLayout msgLayout;
    public LinearLayout termsLayout;
    public TextView fiatEquivalentText;
    public TextView availableBalanceText;
    public TextView balanceText;
    public TextView noteText;
    public Button submitButton;
    public LinearLayout percentageLayout;
    public Button percent10Button;
    public Button percent25Button;
    public Button percent50Button;
    public Button percent75Button;
    public Button percent100Button;
    public TextView termsText;
    public ImageView termsCheckBox;
    public TextInputLayout amountLayout;
    public EditText amountText;
    public TextView minAmountText;
    public static final int defaultMode = 0;

    public final void updateWalletBalance(WalletV2Response wallet){

        // When the wallet map lacks the coin, nothing happens: balance and all the texts keep
        // their previous values.
        if (wallet.getWallets().containsKey(coin)) {
            balance = Double.parseDouble(wallet.getWallets().get(coin).getBalance());
            String bal = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), balance, coin, fiat);
            availableBalanceText.setText(bal);
            // For TUSD the fiat equivalent is balance times the USD_INR rate, so 10 TUSD at a rate
            // of 83 shows about 830. For INR the balance itself is shown in fiat form, and any
            // other coin leaves the equivalent text untouched.
            if (coin.equals("TUSD")) {
                double eq = balance * Double.parseDouble(wallet.getUSD_INR());
                String fiatEq = getResources().getString(R.string.lblApprox) + " " + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), eq, fiat, fiat) + " " + fiat;
                fiatEquivalentText.setText(Html.fromHtml(fiatEq));
            }

            if (coin.equals("INR")) {
                String fiatEq = getResources().getString(R.string.lblApprox) + " " + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), balance, fiat, fiat) + " " + fiat;
                fiatEquivalentText.setText(Html.fromHtml(fiatEq));
            }

            // Deposit shows the deposit limits and any other type shows the withdraw limits. The
            // text ends with a space and is handed, together with the coin, to UiUtils.appendHtml
            // for minAmountText.
            if (type.equals("deposit")) {
                String minAmt = getResources().getString(R.string.lblMinimum) + " " + wallet.getAirtm_min_usdt_deposit() + " " + coin + " | " + getResources().getString(R.string.lblMaximum) + " " + wallet.getAirtm_max_usdt_deposit() + " ";
                UiUtils.INSTANCE.appendHtml(new StringBuilder(minAmt), coin, minAmountText);
            } else {
                String minAmt = getResources().getString(R.string.lblMinimum) + " " + wallet.getAirtm_min_usdt_withdraw() + " " + coin + " | " + getResources().getString(R.string.lblMaximum) + " " + wallet.getAirtm_max_usdt_withdraw() + " ";
                UiUtils.INSTANCE.appendHtml(new StringBuilder(minAmt), coin, minAmountText);
            }
        }
    }

    @Override
    public final void onBusEvent(ActivityResult e) {
        // Result codes 103, 999 and 1099 are handled. success closes with 102 except under 999,
        // logout and quit close under any of the three codes, and other messages are ignored.
        if (e.getResultCode() == 103 || e.getResultCode() == 999 || e.getResultCode() == 1099) {
            String msg = InputUtils.getString(e.getData(), "message");
            switch (msg) {
                case "success":
                    if (e.getResultCode() != 999) {
                        setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "success"));
                        this.finish();
                    }
                    break;
                case "logout":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    this.finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtm_withdraw_deposit);

        prefs = getPrefs();

        // The intent must carry coin, type, coin_data and channel, because all four are
        // dereferenced below. requireNonNull throws when channel is absent.
        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        type = getIntent().getStringExtra("type");
        coinData = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.lblAirtmDepositWithdraw));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        msgLayout = findViewById(R.id.msgLyt);
        termsLayout = findViewById(R.id.layoutTermsConditions);
        fiatEquivalentText = findViewById(R.id.fiat_equivalent);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        noteText = findViewById(R.id.noteLbl);
        submitButton = findViewById(R.id.idButtonDepositWithdrawal);
        percentageLayout = findViewById(R.id.lytPercentage);
        termsText = findViewById(R.id.textIAgree);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        amountLayout = findViewById(R.id.amountLyt);
        amountText = findViewById(R.id.amountText);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);
        minAmountText = findViewById(R.id.textMinDeposit);
        resetPercentButtons();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date_time", currentTimestamp());
        params.put("coin", coin.toUpperCase());
        params.put("channel", Objects.requireNonNull(getIntent().getStringExtra("channel")).toUpperCase());
        // Only the exact type withdraw logs the withdraw view event; any other value logs the
        // deposit one.
        if (type.equals("withdraw")) trackEventWithMode("Crypto withdraw channel viewed", params);
        else trackEventWithMode("Crypto deposit channel viewed", params);

        amountText.requestFocus();
        balanceText.setText(coinData.getCoin());

        String hint;
        // Only the value deposit selects this form, which has no percentage shortcuts or terms.
        // Every other type gets the withdraw form, whose terms text is filled in onResume.
        if (type.equals("deposit")) {
            submitButton.setText(getResources().getString(R.string.lblRequestDeposit));
            percentageLayout.setVisibility(View.GONE);
            termsLayout.setVisibility(View.GONE);
            noteText.setText(getResources().getString(R.string.staticAirtmInst));
            hint = getResources().getQuantityString(R.plurals.hintEnterDepositAmount, 1, coinData.getCoin());
        } else {
            submitButton.setText(getResources().getString(R.string.lblRequestWithdrawal));
            percentageLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
            hint = getResources().getQuantityString(R.plurals.hintEnterWithdrawAmount, 1, coinData.getCoin());
        }

        amountLayout.setHint(Html.fromHtml(hint));
        amountText.setFilters(new InputFilter[] { new DecimalInputFilter(10, coinData.getScale()) });
        amountText.addTextChangedListener(new ScreenTextWatcher(this, 0));

        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new AirtmClickListener(this, 2));

        // Clicks are handled in AirtmClickListener by mode: 2 for the wallet icon, 3 to 7 for the
        // 10 to 100 percent buttons, 8 for the terms row, 0 for the checkbox and 1 for submit.
        percent10Button.setOnClickListener(new AirtmClickListener(this, 3));
        percent25Button.setOnClickListener(new AirtmClickListener(this, 4));
        percent50Button.setOnClickListener(new AirtmClickListener(this, 5));
        percent75Button.setOnClickListener(new AirtmClickListener(this, 6));
        percent100Button.setOnClickListener(new AirtmClickListener(this, 7));
        termsLayout.setOnClickListener(new AirtmClickListener(this, 8));

        termsCheckBox.setOnClickListener(new AirtmClickListener(this, 0));

        submitButton.setOnClickListener(new AirtmClickListener(this, 1));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back reports do_nothing under 102, the same as the toolbar home button.
                setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();

            prefs.putString("goingToOtherActivity", "1");
            Intent i = new Intent(this, WalletTransactionHistory.class);
            i.putExtra("fiat", fiat);
            i.putExtra("coin", coin);
            // History opens on RECEIVE for deposit and on SEND for any other type.
            if (type.equals("deposit")) i.putExtra("path", "RECEIVE");
            else i.putExtra("path", "SEND");
            activityLauncher.launch(i);
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        loaderIcon.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder("Bearer ");
        // The authorized request is built by UiUtils.requestWithStoredValue from a builder
        // starting with Bearer and the authorized_oauth_token pref, and is answered by callback
        // mode 1. Market data is answered by mode 0.
        UiUtils.INSTANCE.requestWithStoredValue(prefs, "authorized_oauth_token", builder, apiService).enqueue(new WithdrawDepositCallback(this, 1));

        apiService.getMarketData().enqueue(new WithdrawDepositCallback(this, 0));

        // The stored string 0 stands for no cached profile. Passing the text through JSONObject
        // checks that it parses; if it does not, profileJson stays null and Gson.fromJson returns
        // null for it.
        if (!prefs.getString("user_profile").equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String profileJson = null;
            try {
                profileJson = new JSONObject(prefs.getString("user_profile")).toString();
            } catch (Exception e) {
                // invalid stored JSON leaves the value null
            }
            UserDetailsResponse ud = gson.fromJson(profileJson, UserDetailsResponse.class);

            if (type.equals("withdraw")) {
                // The withdraw terms name the first user's email in bold. The deposit form hides
                // the terms row, so this step is skipped there.
                String tc = getResources().getQuantityString(R.plurals.staticAirtmTC, 1, "<b>" + ud.getUsers().get(0).getEmail() + "</b>");
                termsText.setText(Html.fromHtml(tc));
            }
        }

        if (!prefs.getString("user_wallet").equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String walletJson = null;
            try {
                walletJson = new JSONObject(prefs.getString("user_wallet")).toString();
            } catch (Exception e) {
                // invalid stored JSON leaves the value null
            }
            // The cached wallet is applied on each resume, so the balance and limits appear from
            // stored data. It uses the same 0 sentinel and null handling as the profile.
            WalletV2Response wallet = gson.fromJson(walletJson, WalletV2Response.class);
            updateWalletBalance(wallet);
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }
}
