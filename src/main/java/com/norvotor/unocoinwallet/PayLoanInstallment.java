/*
 * Shows a loan repayment screen for the loan passed in the intent and keeps its data and the
 * user's balance fresh. onCreate sets up the views, limits the amount input to the intent's scale
 * and, if a cached wallet is stored, shows that balance straight away. Each onResume checks the
 * PIN and starts two requests: loan payment details (callback mode 1) and the wallet (callback
 * mode 0). Both are handled by PayLoanInstallmentCallback. showAvailableBalance turns the wallet
 * entry for the loan's coin into the balance labels.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetails;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import androidx.datastore.preferences.protobuf.FormatUtils;
import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalInputFilter;
import prefs.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Unlike PayBill, it has no menu of its own beyond the home button handling.
 */
public class PayLoanInstallment extends BaseActivity {

    public static final int REQUEST_NONE = 0;

    public PreferenceStore session;

    public String fiat;

    public WalletApi apiService;

    public LoanData loanData;

    public Button actionButton;

    public TextView emiLeftText, noteText, availableBalanceLabel, availableBalanceCoinText;

    public TextView balanceCoinText;

    public LoanDetails loanDetails;

    public EditText totalAmountText, minAmountText, amountText;

    public TextInputLayout amountLayout;

    public GifImageView loaderIcon;

    public WalletV2Response walletResponse;

    /**
     * Number of decimal places for this loan's coin, taken from the intent (0 if absent); used by
     * the amount filter and by balance formatting.
     */
    public int scale;


    @Override

    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_loan_installment);

        session = getPrefs();

        fiat = getIntent().getStringExtra("fiat");

        // loanData must be present, since its lending type, coin and id are read without null
        // checks.
        loanData = (LoanData) getIntent().getSerializableExtra("loan_info");

        scale = getIntent().getIntExtra("scale", 0);

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticPayLoanAmt));

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);

        totalAmountText = findViewById(R.id.loans_total_amt);

        TextInputLayout totalAmountLayout = findViewById(R.id.loans_total_amt_lyt);

        minAmountText = findViewById(R.id.loans_min_amt);

        TextInputLayout minAmountLayout = findViewById(R.id.loans_min_amt_lyt);

        amountText = findViewById(R.id.loans_amt);

        amountLayout = findViewById(R.id.loans_amt_lyt);

        availableBalanceLabel = findViewById(R.id.lblAvailableBalance);

        availableBalanceCoinText = findViewById(R.id.textAvailableBalanceCoin);

        balanceCoinText = findViewById(R.id.textBalanceCoin);

        emiLeftText = findViewById(R.id.loans_emi_left);

        actionButton = findViewById(R.id.idButtonType);

        noteText = findViewById(R.id.noteLbl);

        // FLEXI loans hide the EMI-left text; all other lending types show it.
        if (loanData.getLendingType().equals("FLEXI"))

            emiLeftText.setVisibility(View.GONE);

        amountLayout.setHint(getResources().getString(R.string.hintEnterToPayAmount,

                loanData.getCoin()));

        noteText.setText(getResources().getString(R.string.msg_payLoan_coin,

                loanData.getCoin()));

        // Allows up to 10 for the first filter argument and scale for the second.
        amountText.setFilters(new InputFilter[]{new DecimalInputFilter(10, scale)});

        amountText.addTextChangedListener(new ScreenTextWatcher(this, 13));

        // A stored "0" means no cached wallet, so the balance is only shown once fetchWallet's
        // callback handles it.
        if (!session.getString("user_wallet").equals("0")) {

            String data = null;

            Gson gson = new Gson();

            try {

                // Parsing into JSONObject first checks that the cached string is valid JSON; if it
                // is not, data stays null.
                data = new JSONObject(session.getString("user_wallet")).toString();

            } catch (JSONException ignored) {

            }

            walletResponse = gson.fromJson(data, WalletV2Response.class);

            showAvailableBalance();

        }

        ImageView walletIcon = findViewById(R.id.wallet_icon);

        // One listener class serves both views; mode 0 is for the wallet icon and mode 1 for the
        // action button.
        walletIcon.setOnClickListener(new PayInstallmentClickListener(this, 0));

        actionButton.setOnClickListener(new PayInstallmentClickListener(this, 1));

        BackPressHandler callback = new BackPressHandler(this, 19);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }


    @Override

    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                    "1", "message", "do_nothing")

            );

            finish();

        }

        return super.onOptionsItemSelected(item);

    }


    @Override

    public final void onResume() {

        super.onResume();

        checkSecretPin();

        // Both requests run on every resume, so figures refresh after the user comes back from
        // another screen.
        fetchLoanDetails();

        fetchWallet();

    }


    @Override

    public final void onBusEvent(ActivityResult event) {

        // Only result code 999 is handled here, and only its "logout" and "quit" messages are
        // passed back, with result 103.
        if (event.getResultCode() == 999) {

            String message = InputUtils.getString(event.getData(), "message");

            if (message.equals("logout")) {

                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                        "1", "message", "logout")

                );

                finish();

            } else if (message.equals("quit")) {

                setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity",

                        "1", "message", "quit")

                );

                finish();

            }

        }

    }

    public final void fetchLoanDetails() {

        HashMap<String, String> params = new HashMap<>();

        // The loan is identified to the server only by its id.
        params.put("id", String.valueOf(loanData.getId()));

        apiService.getLoanPaymentDetails("Bearer " + session.getString("authorized_oauth_" +

                "token"), params).enqueue(new PayLoanInstallmentCallback(this, 1));

    }

    public final void fetchWallet() {

        // The loader is shown here for the wallet request only; fetchLoanDetails doesn't show it.
        loaderIcon.setVisibility(View.VISIBLE);

        WalletApi api = apiService;

        StringBuilder builder = new StringBuilder("Bearer ");

        // The builder starts with "Bearer " and is passed with the token's preference key to build
        // the authorized wallet request.
        UiUtils.INSTANCE.requestWithStoredValue(session, "authorized_oauth_token", builder, api)

                .enqueue(new PayLoanInstallmentCallback(this, 0));

    }

    public final void showAvailableBalance() {

        String balance = null;

        // Labels are updated only when the wallets map has the loan's coin with a non-null
        // balance; otherwise they keep their layout text.
        if ((walletResponse.getWallets().containsKey(loanData.getCoin())) &&

                ((walletResponse.getWallets().get(loanData.getCoin()).getBalance()) != null)) {

            balance = walletResponse.getWallets().get(loanData.getCoin()).getBalance();

            // The raw balance string is parsed to double and formatted with the loan's scale, its
            // coin and the fiat code.
            balance = FormatUtils.formatAmount(scale, Double.parseDouble(balance),

                    loanData.getCoin(), fiat

            );

            availableBalanceLabel.setText(getResources().

                    getString(R.string.staticAvailableBalance)

            );

            availableBalanceCoinText.setText(Html.fromHtml(balance));

            balanceCoinText.setText(Html.fromHtml(loanData.getCoin()));

        }

    }

}
