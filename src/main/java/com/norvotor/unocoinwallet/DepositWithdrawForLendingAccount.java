/*
 * Collects an amount to move a base coin into or out of a lending account, chosen by the type
 * extra, and hands the request to the OTP screen. onCreate reads the type, fiat code, lending
 * model and scale from the intent and picks title, hint and note text by type. It then fills the
 * balance from the wallet JSON cached under user_wallet, before onResume sends a fresh
 * token-bearing request to ApiResponseHandler. applyWalletBalance sets balance from the wallet's
 * plain or lending balance, and updateAmountForPercent scales that value. The screen closes with
 * result code 102 and a message extra from the home button, from a dialog after status 200, or
 * from logout, quit or success results in onBusEvent.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class DepositWithdrawForLendingAccount extends BaseActivity {

    public static final int initialCode;
    public int statusCode = 0;

    public TextView balanceText, availableBalanceText, availableBalanceLabel, noteLabel;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    /**
     * Deposits take this from the wallet balance and withdrawals from the lending balance; it
     * stays 0.0 until applyWalletBalance finds the coin.
     */
    public Double balance = 0.0;
    public boolean hasBalance = false;
    public WalletApi apiService;
    public PreferenceStore storage;
    public GifImageView loaderIcon;
    /**
     * type decides the mode; code that compares it to "deposit" treats every other value as a
     * withdrawal.
     */
    public String type, fiatCurrency;
    public LendingModel coinModel;
    public Button percent10Button, percent25Button, percent50Button, percent75Button, percent100Button, typeButton;
    /**
     * Decimal places for the base coin, taken from the baseScale extra; it is 0 when the extra is
     * absent.
     */
    public int baseScale;

    static {
        initialCode = 0;
    }

    // Opens the OTP screen to confirm the given lending request.
    public static void startOtpActivity(DepositWithdrawForLendingAccount activity, WithdrawRequest request, String rqd) {
        activity.storage.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        // SRC joins the lending prefix and the mode; for example, type "deposit" gives
        // "lending_deposit".
        intent.putExtra("SRC", "lending_" + activity.type);
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", rqd);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (statusCode == 200) {
            Intent data = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "do_nothing");
            // Every exit from this screen uses result 102.
            setResult(102, data);
            finish();
        }
    }

    /**
     * Fills the field with percent of balance at baseScale. For example, percent 0.5 with a
     * balance of 3.0 gives 1.5.
     */
    public final void updateAmountForPercent(double percent) {
        // A zero balance writes a formatted zero and returns before the cursor move.
        if(balance == 0.0) {
            amountInput.setText(FormatUtils.formatAmount(baseScale, 0.0, coinModel.getBaseCoin(), fiatCurrency));
            return;
        }
        double amount = balance * percent;
        amountInput.setText(FormatUtils.formatAmount(baseScale, amount, coinModel.getBaseCoin(), fiatCurrency));
        UiUtils.INSTANCE.moveCursorToEnd(amountInput);
    }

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

    public final void applyWalletBalance(WalletV2Response wallets) {
        // The response is read without a null check. If the base coin has no wallet entry, the
        // balance and labels stay unchanged.
        if (wallets.getWallets().containsKey(coinModel.getBaseCoin())) {
            // This comparison is case-sensitive, while the hint choice in onCreate uses
            // equalsIgnoreCase.
            if (type.equals("deposit")) {
                balance = Double.parseDouble(wallets.getWallets().get(coinModel.getBaseCoin()).getBalance());
                availableBalanceLabel.setText(getResources().getString(R.string.staticAvailableBalance));
            } else {
                // Withdrawals can only draw on funds already lent, so the lending balance is used
                // here, with its own label.
                balance = Double.parseDouble(wallets.getWallets().get(coinModel.getBaseCoin()).getLending_balance());
                availableBalanceLabel.setText(getResources().getString(R.string.staticLendingWalletBalance));
            }
            // The balance text and its coin label are only set inside this branch, so they keep
            // their previous content when the coin is missing.
            availableBalanceText.setText(Html.fromHtml(FormatUtils.formatAmount(baseScale, balance, coinModel.getBaseCoin(), fiatCurrency)));
            balanceText.setText(coinModel.getBaseCoin());
        }
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        switch (messageEvent.getResultCode()) {
            case 999:
            case 1099:
                switch (InputUtils.getString(messageEvent.getData(), "message")) {
                    case "logout":
                        Intent intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "logout");
                        setResult(102, intent);
                        finish();
                        break;
                    case "quit":
                        intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "quit");
                        setResult(102, intent);
                        finish();
                        break;
                    case "success":
                        // success closes the screen only under 1099. Unlike the other exits, it
                        // passes "success" back to the caller instead of do_nothing.
                        if (messageEvent.getResultCode() != 999) {
                            intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "success");
                            setResult(102, intent);
                            finish();
                        }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_withdraw_for_lending_account);
        storage = getPrefs();
        // type and coin_model must be present, because the title, the hints and the balance lookup
        // below use them.
        type = getIntent().getStringExtra("type");
        fiatCurrency = getIntent().getStringExtra("fiat");
        coinModel = (LendingModel) getIntent().getSerializableExtra("coin_model");
        baseScale = getIntent().getIntExtra("baseScale", 0);
        setupToolbar(false);
        createGeneralDialog(this);

        // The title joins the base coin symbol and the deposit or withdraw label.
        if (type.equals("deposit")) {
            setTitle(coinModel.getBaseCoin() + " " + getResources().getString(R.string.lblDeposit));
        } else {
            setTitle(coinModel.getBaseCoin() + " " + getResources().getString(R.string.lblWithdraw));
        }

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        typeButton = findViewById(R.id.idButtonType);
        availableBalanceLabel = findViewById(R.id.lblAvailableBalance);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        noteLabel = findViewById(R.id.noteLbl);
        amountLayout = findViewById(R.id.amountLyt);
        amountInput = findViewById(R.id.amountText);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);

        String hint;
        String noteText;
        Resources resources = getResources();
        // Quantity 1 selects the plural form for one item; the base coin symbol fills both the
        // hint and the note.
        if (type.equalsIgnoreCase("deposit")) {
            hint = resources.getQuantityString(R.plurals.hintEnterDepositAmount, 1,
                    coinModel.getBaseCoin());
            noteText = resources.getQuantityString(R.plurals.staticLendingDeposit_msg, 1,
                    coinModel.getBaseCoin());
        } else {
            hint = resources.getQuantityString(R.plurals.hintEnterWithdrawAmount, 1,
                    coinModel.getBaseCoin());
            noteText = resources.getQuantityString(R.plurals.staticLendingWithdraw_msg, 1,
                    coinModel.getBaseCoin());
        }
        amountLayout.setHint(hint);
        noteLabel.setText(noteText);

        // The decimal filter is given 8 and baseScale, matching the scale used for the formatted
        // amounts.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, baseScale)});

        // "0" marks that no wallet is cached. Any other stored value is parsed so the balance
        // appears before the network reply.
        String storedWallet = storage.getString("user_wallet");
        if (!storedWallet.equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String walletJson = null;
            try {
                // The cached text goes through JSONObject before Gson. If parsing fails,
                // walletJson stays null.
                walletJson = new JSONObject(storedWallet).toString();
            } catch (JSONException e) {
            }
            WalletV2Response wallets = gson.fromJson(walletJson, WalletV2Response.class);
            applyWalletBalance(wallets);
        }

        ImageView walletIcon = findViewById(R.id.wallet_icon);

        // One listener class serves every control on this screen; the index tells them apart. The
        // wallet icon uses 0, the percent buttons 1 to 5, and the type button 6.
        walletIcon.setOnClickListener(new DepositWithdrawClickListener(this, 0));

        percent10Button.setOnClickListener(new DepositWithdrawClickListener(this, 1));
        percent25Button.setOnClickListener(new DepositWithdrawClickListener(this, 2));
        percent50Button.setOnClickListener(new DepositWithdrawClickListener(this, 3));
        percent75Button.setOnClickListener(new DepositWithdrawClickListener(this, 4));
        percent100Button.setOnClickListener(new DepositWithdrawClickListener(this, 5));

        amountInput.addTextChangedListener(new ScreenTextWatcher(this, 5));

        typeButton.setOnClickListener(new DepositWithdrawClickListener(this, 6));
        // Back presses go to ActivityBackHandler with index 7; the text watcher above is created
        // with index 5.
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 7);

        getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button exits like a cancel, with result 102 and do_nothing, and the
            // item is still passed on to super.
            Intent data = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(102, data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        loaderIcon.setVisibility(View.VISIBLE);
        // The request carries "Bearer " plus the stored token. ApiResponseHandler index 9 handles
        // the reply, and the loader stays visible until then.
        UiUtils.INSTANCE.requestWithStoredValue(storage, "authorized_oauth_token", new StringBuilder("Bearer "), apiService)
                .enqueue(new ApiResponseHandler(this, 9));
    }

}
