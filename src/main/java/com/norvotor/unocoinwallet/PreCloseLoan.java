/*
 * Drives a loan pre-closure screen. onCreate reads the loan, the two decimal scales and the fiat
 * code from the launching Intent, and parses the stored wallet JSON into a WalletV2Response. It
 * then attaches text watchers, the balance toggle handler and click listeners that each hold this
 * activity. Each onResume enqueues three requests with PreCloseLoanCallback tags 2, 0 and 1, and
 * submitPreClose enqueues a fourth with tag 3. coinMode decides which balance
 * updateAvailableBalance shows and which coin the close request names, and onDialogAction returns
 * result 103 with "success" only when resultStatus is 200.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetails;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

public class PreCloseLoan extends BaseActivity {

    public PreferenceStore settingsStore;

    public static final int DEFAULT_CODE = 0;

    public WalletApi walletApi;

    public TextView coinLabel;
    public TextView baseCoinLabel;
    public TextView availableBalanceLabel;
    public TextView availableBalanceCoinView;
    public TextView balanceCoinView;

    /**
     * Read from the "scale" extra (0 when absent) and used as the decimal scale when formatting
     * loan-coin amounts; baseCoinScale plays the same role for the base coin.
     */
    public int coinScale;
    public int baseCoinScale;

    public TextInputLayout coinAmountLayout;
    public TextInputLayout baseCoinAmountLayout;

    public EditText coinAmountInput;
    public EditText baseCoinAmountInput;

    public Button actionButton;
    public LabeledSwitch balanceToggle;
    public String fiat;

    /**
     * Starts true. True shows the loan-account balance in the loan coin and closes in that coin;
     * false shows the lending-wallet balance of the base coin and closes in the base coin.
     */
    public boolean coinMode = true;
    /**
     * Taken from the "loan_info" extra; onCreate, onResume, updateAvailableBalance and
     * submitPreClose all dereference it, so the launching Intent must supply it.
     */
    public LoanData loanData;
    public WalletV2Response walletResponse;

    /**
     * Null until something assigns it; while null, updateAvailableBalance shows a loan-account
     * balance of "0".
     */
    public LoanDetails loanDetails;

    public TextView noteLabel;

    public GifImageView loaderIcon;

    /**
     * Starts at 0; onDialogAction acts only when it equals 200.
     */
    public int resultStatus = 0;

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Same routing as the personalize screen, except the result code is 103.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
                switch (message) {
                    case "logout":
                        setResult(
                            103,
                            ExtrasBuilder.build(
                                    settingsStore,
                                    "goingToOtherActivity",
                                    "1",
                                    "message",
                                    "logout"
                            )
                        );
                        finish();
                        return;
                    case "quit":
                        setResult(
                                103,
                                ExtrasBuilder.build(
                                        settingsStore,
                                        "goingToOtherActivity",
                                        "1",
                                        "message",
                                        "quit"
                                )
                        );
                        finish();
                        return;
                }
        }
    }

    @Override public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_close_loan);

        settingsStore = getPrefs();

        Intent i = getIntent();
        fiat = i.getStringExtra("fiat");
        // The cast requires the extra to be a serialized LoanData.
        loanData = (LoanData) i.getSerializableExtra("loan_info");
        coinScale = i.getIntExtra("scale", 0);
        baseCoinScale = i.getIntExtra("baseScale", 0);

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticPreCloseLoan));
        walletApi = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);

        coinAmountLayout = findViewById(R.id.preclose_coin_amt_lyt);
        coinAmountInput = findViewById(R.id.preclose_coin_amt);

        baseCoinAmountLayout = findViewById(R.id.preclose_base_coin_amt_lyt);
        baseCoinAmountInput = findViewById(R.id.preclose_base_coin_amt);

        coinLabel = findViewById(R.id.lblCoin);
        baseCoinLabel = findViewById(R.id.lblBaseCoin);

        availableBalanceLabel = findViewById(R.id.lblAvailableBalance);
        availableBalanceCoinView = findViewById(R.id.textAvailableBalanceCoin);
        balanceCoinView = findViewById(R.id.textBalanceCoin);

        balanceToggle = findViewById(R.id.toggleSwitch);
        actionButton = findViewById(R.id.idButtonType);

        noteLabel = findViewById(R.id.noteLbl);

        balanceToggle.setEnabled(false);

        String storedWalletOrNo = settingsStore.getString("user_wallet");
        // A stored "0" means no wallet is kept, so walletResponse stays null; any other value is
        // parsed.
        if (!storedWalletOrNo.equals("0")) {
            com.google.gson.Gson g = new com.google.gson.Gson();
            JSONObject walletJson = null;
            try {
                // If the stored string is not valid JSON, walletJson stays null, Gson receives a
                // null string and returns null, so walletResponse ends up null.
                walletJson = new JSONObject(settingsStore.getString("user_wallet"));
            } catch (JSONException e) {
                // an unparsable stored wallet is handed on as null
            }
            walletResponse = g.fromJson(((walletJson == null) ? null : walletJson.toString()), WalletV2Response.class);
            // coinMode is still true here, so this shows the loan-account branch; with loanDetails
            // null, the balance "0" parses to 0.0 before formatting.
            updateAvailableBalance();
        }

        // Tag 0 marks the loan-coin field and tag 1 the base-coin field, so one watcher class
        // serves both inputs.
        coinAmountInput.addTextChangedListener(
            new PreCloseLoanTextWatcher(this, 0)
        );
        baseCoinAmountInput.addTextChangedListener(
            new PreCloseLoanTextWatcher(this, 1)
        );

        coinLabel.setText(loanData.getCoin());
        baseCoinLabel.setText(loanData.getBaseCoin());

        // Html.fromHtml renders any markup in the resource string; the hint is the resource text
        // followed by the coin in brackets, e.g. "... (BTC)" for coin "BTC".
        coinAmountLayout.setHint(Html.fromHtml(
            getResources().getString(R.string.staticLoanAmtIn) + " (" + loanData.getCoin() + ")"
        ));
        baseCoinAmountLayout.setHint(Html.fromHtml(
            getResources().getString(R.string.staticRequired) + " (" + loanData.getCoin() + ")"
        ));

        // Only the second amount field and its layout stay visible when the screen opens.
        coinAmountLayout.setVisibility(View.GONE);

        noteLabel.setText(getResources().getString(R.string.msg_preclose_coin, loanData.getCoin()));

        balanceToggle.setOnToggledListener(new UiCallbacks(this, 26));

        ImageView icon = findViewById(R.id.wallet_icon);
        // One listener class handles both views, with tag 0 for the wallet icon and tag 1 for the
        // action button.
        icon.setOnClickListener(new PreCloseLoanClickListener(this, 0));

        actionButton.setOnClickListener(new PreCloseLoanClickListener(this, 1));

        BackPressFinisher callback = new BackPressFinisher(this, 21);

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(
                103,
                ExtrasBuilder.build(
                    settingsStore,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
                )
            );
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void updateAvailableBalance() {
        if (coinMode) {
            String balance = "0";
            if (loanDetails != null) {
                // The balance arrives as a string and is parsed with Double.parseDouble before
                // formatting at coinScale.
                balance = loanDetails.getAmountInLoanAccount();
            }
            availableBalanceLabel.setText(getResources().getString(R.string.staticLoanAccountBalance));
            availableBalanceCoinView.setText(
                    androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(
                            coinScale,
                            Double.parseDouble(balance),
                            loanData.getCoin(),
                            fiat
                    )
            );
            balanceCoinView.setText(loanData.getCoin());
        } else {
            // Without a wallet map, or without an entry for the base coin, the method returns
            // early and leaves the previous label and amount on screen.
            if (
                walletResponse.getWallets() == null ||
                !walletResponse.getWallets().containsKey(loanData.getBaseCoin())
            ) {
                return;
            }

            // The base coin's lending balance is parsed as a double and formatted at
            // baseCoinScale, with the base coin as the unit.
            String lendingBalance = walletResponse.getWallets().get(loanData.getBaseCoin()).getLending_balance();
            availableBalanceLabel.setText(getResources().getString(R.string.staticLendingWalletBalance));
            availableBalanceCoinView.setText(
                    androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(
                            baseCoinScale,
                            Double.parseDouble(lendingBalance),
                            loanData.getBaseCoin(),
                            fiat
                    )
            );
            balanceCoinView.setText(loanData.getBaseCoin());
        }
    }

    public final void submitPreClose() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the close request is in flight,
        // until the flag is cleared.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        // The helper is given the loader view and VISIBLE, and returns the map that becomes the
        // request's form body.
        HashMap<String, String> formData = InputUtils.showAndCreateMap(loaderIcon, View.VISIBLE);

        // The coin sent follows coinMode, matching the balance shown by updateAvailableBalance.
        if (coinMode) {
            formData.put("close_result_amount_coin", loanData.getCoin());
        } else {
            formData.put("close_result_amount_coin", loanData.getBaseCoin());
        }
        // The loan id is sent as its decimal string, e.g. id 42 becomes "42".
        formData.put("id", String.valueOf(loanData.getId()));

        // The header is "Bearer " followed by the stored token; the reply goes to
        // PreCloseLoanCallback with tag 3.
        walletApi.getPreclosureDues(
                "Bearer " +  settingsStore.getString("authorized_oauth_token"),
                formData
        ).enqueue(new PreCloseLoanCallback(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // The loader is shown before the three requests below are queued.
        loaderIcon.setVisibility(View.VISIBLE);

        // Here the header starts as a StringBuilder holding "Bearer ", which is handed to UiUtils
        // with the store and key; the reply uses tag 2.
        walletApi.getPreclosureOptions(
            UiUtils.INSTANCE.appendStoredValue(settingsStore, "authorized_oauth_token", new StringBuilder("Bearer ")),
            loanData.getBaseCoin(),
            loanData.getCoin()
        ).enqueue(new PreCloseLoanCallback(this, 2));

        // UiUtils builds and returns the call from the store, key, header prefix and API; its
        // reply is tagged 0.
        UiUtils.INSTANCE.requestWithStoredValue(
            settingsStore,
            "authorized_oauth_token",
            new StringBuilder("Bearer "),
            walletApi
        ).enqueue(new PreCloseLoanCallback(this, 0));

        // The payment-details form carries only the loan id, and its reply is tagged 1.
        HashMap<String, String> dueForm = new HashMap<>();
        dueForm.put("id", String.valueOf(loanData.getId()));

        walletApi.getLoanPaymentDetails(
                "Bearer " + settingsStore.getString("authorized_oauth_token"),
                dueForm
        ).enqueue(new PreCloseLoanCallback(this, 1));
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // The superclass runs first; when the status is not 200 the screen stays open, and when it
        // is 200 the caller receives 103 with "success".
        if (resultStatus == 200) {
            setResult(
                103,
                ExtrasBuilder.build(
                    settingsStore,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "success"
                )
            );
            finish();
        }
    }
}
