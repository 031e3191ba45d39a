/*
 * Runs a UPI fiat deposit screen without the UPI list or bottom sheet. onCreate sets up the same
 * limit, fee and balance labels and the restricted amount field. onResume checks the PIN, enqueues
 * one token-based request and redraws the balance from the wallet JSON cached in preferences. When
 * orderId is non-null, it also blocks touches, builds a request map with the loader and asks for
 * that order's status. UpiDepositPsCallback receives both replies, and child results come back
 * through onBusEvent with result 102.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.DecimalDigitsKeyListener;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class UPIFiatDepositPS extends BaseActivity {
    /**
     * Passed as 0 to each DecimalDigitsKeyListener in onCreate and to InputUtils.showAndCreateMap
     * in onResume.
     */
    static final int DEFAULT_VALUE = 0;
    public PreferenceStore session;
    public WalletCoinModel walletCoin;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    /**
     * Null means onResume skips the order status request; any non-null value is sent as "order_id"
     * on each resume.
     */
    public String orderId = null;
    public Button depositButton;
    public TextView balanceText, minDepositText, availableBalanceText, noteLabel;
    public String fiatCurrency, coinSymbol, minimumDeposit, maximumDeposit;
    public WalletApi apiService;
    public GifImageView loaderView;
    /**
     * Built with 1, unlike the other deposit screen's 0. It is registered for "maintenance"
     * broadcasts in onResume and unregistered in onPause.
     */
    public final MaintenanceReceiver maintenanceReceiver = new MaintenanceReceiver(this, 1);

    /**
     * Formats the balance for coinSymbol with the coin's scale and the fiat currency. If the
     * symbol is absent, the label keeps its old text. A non-numeric balance makes parseDouble
     * throw.
     */
    public final void updateAvailableBalance(WalletV2Response response) {
        if (response.getWallets().containsKey(coinSymbol)) {
            availableBalanceText.setText(
                    FormatUtils.formatAmount(walletCoin.getScale(),
                            Double.parseDouble(response.getWallets().get(coinSymbol).getBalance()),
                            coinSymbol, fiatCurrency));
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Result code 105 and the "do_nothing" message are not handled here. Such results fall
        // through and leave the screen open.
        if (event.getResultCode() == 102 || event.getResultCode() == 103 || event.getResultCode() == 999 || event.getResultCode() == 2099) {
            // A null message would make this String switch throw NullPointerException.
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                // Closes only when "success" comes with 2099, the code UPIVerificationActivity
                // sets, and forwards it as "do_nothing".
                case "success":
                    if (event.getResultCode() == 2099) {
                        setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upi_fiat_deposit_ps);
        session = getPrefs();
        fiatCurrency = getIntent().getStringExtra("fiat");
        coinSymbol = getIntent().getStringExtra("coin");
        minimumDeposit = getIntent().getStringExtra("minimum_deposit");
        maximumDeposit = getIntent().getStringExtra("maximum_deposit");
        // getCoin supplies the balance label and hint, and getScale the balance formatting; a
        // missing extra makes those calls throw.
        walletCoin = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getIntent().getStringExtra("title"));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        noteLabel = findViewById(R.id.noteLbl);
        loaderView = findViewById(R.id.loaderIcon);
        amountLayout = findViewById(R.id.amountLyt);
        amountInput = findViewById(R.id.amountText);
        minDepositText = findViewById(R.id.textMinDeposit);
        depositButton = findViewById(R.id.idButtonDeposit);

        HashMap hashMap = new HashMap();
        hashMap.put("date_time", BaseActivity.currentTimestamp());
        // Required extra: requireNonNull throws before the "Fiat deposit initiated" event if
        // "channel" is absent.
        String stringExtra = getIntent().getStringExtra("channel");
        Objects.requireNonNull(stringExtra);
        hashMap.put("channel", stringExtra.toUpperCase());
        trackEventWithMode("Fiat deposit initiated", hashMap);

        balanceText.setText(walletCoin.getCoin());
        minDepositText.setText(
                Html.fromHtml(
                        getResources().getString(R.string.lblMinimum) + " " + FormatUtils.formatFiatAmount(minimumDeposit, fiatCurrency) + " " + coinSymbol + " | "
                                + getResources().getString(R.string.lblMaximum) + " " + FormatUtils.formatFiatAmount(maximumDeposit, fiatCurrency) + " " + coinSymbol
                ));
        // The fee extra appears twice: fee "2" gives "... 2% + 18% GST on 2% fee", and a missing
        // extra prints "null".
        String str = getResources().getString(R.string.lblNote) + "<br/>" + getResources().getString(R.string.lblTxnFee) + " " + getIntent().getStringExtra("fee") + "% + 18% GST on " + getIntent().getStringExtra("fee") + "% fee";
        noteLabel.setText(Html.fromHtml(str));
        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new UpiDepositPsClickListener(this, 0));
        amountLayout.setHint(getResources().getQuantityString(R.plurals.hintEnterDepositAmount, 1, walletCoin.getCoin()));
        amountInput.requestFocus();
        // INR uses a filter built with 0 as the second argument, other currencies 1; the single
        // filter replaces any existing ones.
        if (fiatCurrency.equals("INR")) {
            amountInput.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(DEFAULT_VALUE)), 0)});
        } else {
            amountInput.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(DEFAULT_VALUE)), 1)});
        }
        amountInput.addTextChangedListener(new ScreenTextWatcher(this, 25));
        depositButton.setOnClickListener(new UpiDepositPsClickListener(this, 1));

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 3);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow ends the screen with 102 and "do_nothing".
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (menuItem.getItemId() == R.id.action_history) {
            vibrate();
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, FiatWalletTransactionHistory.class);
            // Always opens the same history path, unlike the slug-based choice in UPIFiatDeposit.
            intent.putExtra("path", "PAYSHARP_UPI");
            intent.putExtra("fiat", fiatCurrency);
            intent.putExtra("coin", coinSymbol);
            activityLauncher.launch(intent);
        }
        // True for every item, so unmatched items never reach the superclass.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Balances the registration made at the end of onResume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Only one request is queued before the order check, and the loader is not shown for it.
        WalletApi walletApi = apiService;
        StringBuilder sb2 = new StringBuilder("Bearer ");
        UiUtils.INSTANCE.requestWithStoredValue(session, "authorized_oauth_token", sb2, walletApi).enqueue(new UpiDepositPsCallback(this, 1));
        // "0" is treated as no cached wallet; any other value is parsed and shown.
        if (!session.getString("user_wallet").equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String str;
            try {
                // Parsed by JSONObject and re-serialized for Gson; a JSONException leaves str
                // null.
                str = new JSONObject(session.getString("user_wallet")).toString();
            } catch (JSONException unused) {
                str = null;
            }
            updateAvailableBalance(gson.fromJson(str, WalletV2Response.class));
        }
        // A pending order is checked again when the screen comes back
        if (orderId != null) {
            // The window ignores touches while the status request
            // runs. This method does not clear the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The map returned for the loader and 0 becomes the request body, with "order_id"
            // added next.
            HashMap hashMap1 = InputUtils.showAndCreateMap(loaderView, DEFAULT_VALUE);
            hashMap1.put("order_id", orderId);
            // The token is read from preferences on each resume, so a token stored since the last
            // resume is used.
            apiService.getOrderStatus("Bearer " + session.getString("authorized_oauth_token"), hashMap1).enqueue(new UpiDepositPsCallback(this, 0));
        }
        LocalBroadcastManager a10 = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("maintenance");
        a10.registerReceiver(maintenanceReceiver, intentFilter);
    }
}
