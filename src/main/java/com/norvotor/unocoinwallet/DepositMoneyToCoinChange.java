/*
 * Collects a coin amount to deposit into a coin-change account and hands the request to the OTP
 * screen. onCreate reads the service details, fiat code and ids from the launching intent, binds
 * the views and builds a confirmation sheet that cannot be cancelled. onResume shows the loader
 * and sends an API request carrying the stored token; ApiResponseHandler handles the reply.
 * applyWalletBalance stores the coin balance in amount, and updateAmountForPercent scales that
 * value when a percent button is used. The screen closes with result code 103 and a message extra
 * from the home button, from a dialog after status 200, or from logout, quit or success results in
 * onBusEvent.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import androidx.core.content.ContextCompat;
import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class DepositMoneyToCoinChange extends BaseActivity {

    public static final int initialCode;
    /**
     * Holds the last status that onDialogAction checks; only 200 makes the dialog close the
     * screen.
     */
    public int statusCode = 0;
    public TextView availableBalanceText, balanceText, withdrawalAmountText, withdrawalAmountCoinText,
            withdrawalFeeText, withdrawalFeeCoinText, totalText, totalCoinText, totalFiatText;
    public ServiceDetailsWithBalance serviceDetails;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public Button percent10Button, percent25Button, percent50Button, percent75Button, percent100Button, typeButton;
    public WalletApi apiService;
    public PreferenceStore storage;
    public BottomSheetDialog confirmSheet;
    public GifImageView loaderIcon, withdrawLoaderIcon;
    /**
     * The coin balance that the percent buttons scale. It stays 0.0 until applyWalletBalance
     * succeeds, so until then each percent button gives zero.
     */
    public Double amount = 0.0;
    public int serviceId, vendorId;
    public boolean hasAmount = false;
    public String fiatCurrency;
    /**
     * Decimal places for this coin, copied from serviceDetails in onCreate. Both the input filter
     * and every formatAmount call use it.
     */
    public int precision;

    static {
        initialCode = 0;
    }

    // Opens the OTP screen to confirm the given deposit request.
    public static void startOtpActivity(DepositMoneyToCoinChange activity, WithdrawRequest request, String rqd) {
        // The flag is stored before the launch so the preference already holds "1" when this
        // screen goes to the background.
        activity.storage.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        // SRC tags the request as a coin-change deposit; the RQD string and the request object
        // travel as separate extras.
        intent.putExtra("SRC", "coin_change_deposit");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", rqd);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Any other status only runs the base dialog action and keeps the user on this screen, so
        // they can correct the amount.
        if (statusCode == 200) {
            Intent data = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "do_nothing");
            // Every exit from this screen uses result 103. The message extra tells the caller what
            // to do next; do_nothing means no follow-up action.
            setResult(103, data);
            finish();
        }
    }

    /**
     * Fills the amount field with percent of the balance, formatted to the coin precision. For
     * example, percent 0.25 with amount 2.0 gives 0.5.
     */
    public final void updateAmountForPercent(double percent) {
        // With no balance the method writes a formatted zero and returns before the cursor move.
        if(amount == 0.0) {
            amountInput.setText(
                    FormatUtils.formatAmount(precision, 0.0, serviceDetails.getCoin(), fiatCurrency));
            return;
        }
        double amnt = amount * percent;
        amountInput.setText(FormatUtils.formatAmount(precision, amnt,serviceDetails.getCoin(), fiatCurrency));
        // The cursor is moved after setText, so typing continues after the inserted value.
        UiUtils.INSTANCE.moveCursorToEnd(amountInput);
    }

    /**
     * Takes the coin's wallet balance as the amount that the percent buttons share, and shows it.
     */
    public final void applyWalletBalance(WalletV2Response wallets) {
        // A missing response, a missing wallet map or a missing entry for this coin gives a null
        // wallet, and the method returns without changing amount.
        Wallet wallet = wallets == null || wallets.getWallets() == null ? null : wallets.getWallets().get(serviceDetails.getCoin());
        if (wallet == null || wallet.getBalance() == null)
            return;
        // A balance that does not parse as a number throws NumberFormatException from parseDouble,
        // and amount keeps its old value.
        amount = Double.parseDouble(wallet.getBalance());
        availableBalanceText.setText(Html.fromHtml(FormatUtils.formatAmount(precision, amount, serviceDetails.getCoin(),
                fiatCurrency)));
    }

    /**
     * Puts all five percent buttons back to the dark background and text_200 colour. This clears
     * any highlight before another button is marked or the amount changes.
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

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result codes 999 and 1099 are handled; any other code is ignored.
        switch (messageEvent.getResultCode()) {
            case 999:
            case 1099:
                // logout and quit close the screen for either code and pass the same message on to
                // the caller.
                switch (InputUtils.getString(messageEvent.getData(), "message")) {
                    case "logout":
                        Intent intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "logout");
                        setResult(103, intent);
                        finish();
                        break;
                    case "quit":
                        intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "quit");
                        setResult(103, intent);
                        finish();
                        break;
                    case "success":
                        // success closes the screen only under 1099; a success under 999 leaves
                        // the screen open.
                        if (messageEvent.getResultCode() == 1099) {
                            intent = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "do_nothing");
                            setResult(103, intent);
                            finish();
                        }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_coin_change);
        storage = getPrefs();
        // The data extra must hold a ServiceDetailsWithBalance, because the next lines read
        // precision and coin from it.
        serviceDetails = (ServiceDetailsWithBalance) getIntent().getSerializableExtra("data");
        fiatCurrency = getIntent().getStringExtra("fiat");
        precision = serviceDetails.getPrecision();

        // serviceId and vendorId default to 0 when the intent does not carry them.
        serviceId = getIntent().getIntExtra("serviceId", 0);
        vendorId = getIntent().getIntExtra("vendorId", 0);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticDepositEarnAcc));

        // The client is created here, before onResume runs, because onResume uses it for every
        // request.
        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        typeButton = findViewById(R.id.idButtonType);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        amountLayout = findViewById(R.id.amountLyt);
        amountInput = findViewById(R.id.amountText);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);

        // amount is still 0.0 here, so the balance shows as a formatted zero until the wallet
        // arrives.
        availableBalanceText.setText(Html.fromHtml(FormatUtils.formatAmount(precision, amount, serviceDetails.getCoin(),
                fiatCurrency)));
        balanceText.setText(serviceDetails.getCoin());

        TextView minDepositText = findViewById(R.id.textMinDeposit);

        // The decimal filter is given 10 and the coin precision, so typed amounts follow the same
        // scale as the formatted ones.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(10, precision)});

        // The sheet's views are looked up from sheetView, not the activity layout, because they
        // live in the inflated confirm_bottom_sheet.
        confirmSheet = new BottomSheetDialog(this);
        confirmSheet.getBehavior().setMaxWidth(-1);
        View sheetView = getLayoutInflater().inflate(R.layout.confirm_bottom_sheet, null);
        withdrawalAmountText = sheetView.findViewById(R.id.txtWithdrawalAmount);
        withdrawalAmountCoinText = sheetView.findViewById(R.id.txtWithdrawAmountCoin);
        withdrawalFeeText = sheetView.findViewById(R.id.txtWithdrawalFee);
        withdrawalFeeCoinText = sheetView.findViewById(R.id.txtWithdrawFeeCoin);
        withdrawLoaderIcon = sheetView.findViewById(R.id.loaderIconWithdraw);
        TextView lblWithdrawalAmount = sheetView.findViewById(R.id.lblWithdrawalAmountTV);

        // The sheet layout is shared with withdrawals, so its two labels are rewritten here with
        // deposit wording.
        lblWithdrawalAmount.setText(getResources().getString(R.string.staticAmountDeposited));

        TextView lblAmountToReceive = sheetView.findViewById(R.id.lblRecipientWouldGetTV);

        lblAmountToReceive.setText(getResources().getString(R.string.staticAmountSentToCoinChange));
        totalText = sheetView.findViewById(R.id.txtTotal);
        totalCoinText = sheetView.findViewById(R.id.txtTotalCoin);
        totalFiatText = sheetView.findViewById(R.id.withdraw_total_fiat_val);
        TextView noBtn = sheetView.findViewById(R.id.btnNo);
        TextView yesBtn = sheetView.findViewById(R.id.btnYes);

        noBtn.setOnClickListener(new CoinChangeClickListener(this, 6));

        yesBtn.setOnClickListener(new CoinChangeClickListener(this, 7));
        confirmSheet.setContentView(sheetView);
        // With setCancelable(false), back presses and outside touches do not close the sheet; only
        // its own buttons can act on it.
        confirmSheet.setCancelable(false);

        withdrawalAmountCoinText.setText(serviceDetails.getCoin());
        withdrawalFeeCoinText.setText(serviceDetails.getCoin());
        totalCoinText.setText(serviceDetails.getCoin());
        // Quantity 1 picks the plural form for one item, and the coin symbol is filled into the
        // hint.
        String hint = getResources().getQuantityString(R.plurals.hintEnterDepositAmount, 1,
                serviceDetails.getCoin());
        amountLayout.setHint(hint);

        // One listener class serves every control on this screen; the index passed with the
        // activity tells the controls apart. The percent buttons use 0 to 4, the type button 5,
        // and the sheet's no and yes buttons 6 and 7.
        percent10Button.setOnClickListener(new CoinChangeClickListener(this, 0));
        percent25Button.setOnClickListener(new CoinChangeClickListener(this, 1));
        percent50Button.setOnClickListener(new CoinChangeClickListener(this, 2));
        percent75Button.setOnClickListener(new CoinChangeClickListener(this, 3));
        percent100Button.setOnClickListener(new CoinChangeClickListener(this, 4));

        amountInput.addTextChangedListener(new ScreenTextWatcher(this, 4));

        typeButton.setOnClickListener(new CoinChangeClickListener(this, 5));
        // Back presses go to ActivityBackHandler with index 5, registered against this activity's
        // lifecycle.
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 5);

        getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button exits like a cancel, with result 103 and do_nothing. The
            // item is still passed on to super.
            Intent data = ExtrasBuilder.build(storage, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(103, data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs on every resume, before the wallet request is sent.
        checkSecretPin();
        loaderIcon.setVisibility(View.VISIBLE);
        // The stored authorized_oauth_token is appended to "Bearer " to build the request. The
        // loader shown just above stays visible until ApiResponseHandler index 8 handles the
        // reply.
        UiUtils.INSTANCE.requestWithStoredValue(storage, "authorized_oauth_token", new StringBuilder("Bearer "), apiService)
                .enqueue(new ApiResponseHandler(this, 8));
    }

}
