package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;

import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

import java.util.HashMap;

/**
 * Withdraws money from a loan account (opened from LoanDetailActivity with extras "fiat", "scale"
 * and "loan_info"). The amount in the loan account comes from getLoanPaymentDetails
 * (LoanWithdrawCallback kind 1); the 10/25/50/75/100 % buttons fill in a part of it and the
 * withdraw button sends it (LoanWithdrawClickListener, LoanWithdrawCallback kind 0).
 */
public class WithdrawMoneyFromLoanAccount extends BaseActivity {

    public PreferenceStore preferences;
    public WalletApi apiService;
    public LoanData loan;
    public LoanDetailsResponse loanDetailsResponse;
    public String fiatCurrency;
    public int scale;
    // Amount in the loan account, the base of the percent buttons.
    public double percentage = 0;
    // Set while a percent button writes the amount, so the text watcher keeps its highlight.
    public boolean isLoading = false;
    public GifImageView loaderIcon;
    public TextView availableBalanceText, balanceText;
    public TextInputLayout amountLayout;
    public EditText amountEditText;
    public Button tenPercentButton, twentyFivePercentButton, fiftyPercentButton, seventyFivePercentButton, hundredPercentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money_from_loan_account);
        preferences = getPrefs();
        apiService = ApiClient.create(getApplicationContext());
        fiatCurrency = getIntent().getStringExtra("fiat");
        scale = getIntent().getIntExtra("scale", 2);
        loan = (LoanData) getIntent().getSerializableExtra("loan_info");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticWithdrawFromLoanAcc));
        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        amountLayout = findViewById(R.id.amountLyt);
        amountEditText = findViewById(R.id.amountText);
        tenPercentButton = findViewById(R.id.percent10);
        twentyFivePercentButton = findViewById(R.id.percent25);
        fiftyPercentButton = findViewById(R.id.percent50);
        seventyFivePercentButton = findViewById(R.id.percent75);
        hundredPercentButton = findViewById(R.id.percent100);
        Button withdrawButton = findViewById(R.id.idButtonType);

        tenPercentButton.setOnClickListener(new LoanWithdrawClickListener(this, 0));
        twentyFivePercentButton.setOnClickListener(new LoanWithdrawClickListener(this, 1));
        fiftyPercentButton.setOnClickListener(new LoanWithdrawClickListener(this, 2));
        seventyFivePercentButton.setOnClickListener(new LoanWithdrawClickListener(this, 3));
        hundredPercentButton.setOnClickListener(new LoanWithdrawClickListener(this, 4));
        withdrawButton.setOnClickListener(new LoanWithdrawClickListener(this, 5));
        amountEditText.addTextChangedListener(new ScreenTextWatcher(this, 27));
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 19));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSecretPin();
        fetchLoanDetails();
    }

    /** Loads the loan's payment details, among them the amount in the loan account. */
    public final void fetchLoanDetails() {
        loaderIcon.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(loan.getId()));
        apiService.getLoanPaymentDetails("Bearer " + preferences.getString("authorized_oauth_token"), params)
                .enqueue(new LoanWithdrawCallback(this, 1));
    }

    /** Clears the amount error before a new choice or a submit. */
    public final void resetSelection() {
        amountLayout.setError(null);
    }

    /** Puts all five percent buttons back to the unselected look. */
    public final void styleButtons() {
        Button[] buttons = {tenPercentButton, twentyFivePercentButton, fiftyPercentButton, seventyFivePercentButton, hundredPercentButton};
        for (Button button : buttons) {
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
            button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        }
    }

    /** fraction is 0.1 for ten percent; the amount is that part of the loan account. */
    public final void updateAmount(double fraction) {
        String coin = loanDetailsResponse.getLoanDetails().getPayingCoin();
        amountEditText.setText(FormatUtils.formatAmount(scale, percentage * fraction, coin, fiatCurrency));
        amountEditText.setSelection(amountEditText.getText().length());
    }
}
