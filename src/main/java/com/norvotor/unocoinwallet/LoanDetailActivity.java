/*
 * Shows one loan handed in through the launching Intent. onCreate reads the loan, fiat code and
 * two formatting scales from extras, fills the header and detail rows once, and attaches a
 * transaction list whose adapter is built over transactionList. Each onResume requests the loan's
 * payment details and a page of lending transactions; both requests use LoanDetailCallback, passed
 * 1 for payment details and 0 for transactions. Reaching the bottom of the scroll view requests
 * another page while hasMorePages is true. Back, the toolbar home button, and logout or quit bus
 * events all finish with result code 103 and a "message" extra.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClickHandler2;
import app.adapters.HistoryAdapter2;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailTransactionResponse;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifImageView;
import retrofit2.Call;

public class LoanDetailActivity extends BaseActivity {
    public static final int DEFAULT_SCALE = 0;

    public WalletApi apiService;
    public GifImageView loaderIcon;

    public TextView loanIdTV, collateralTV, emiTV, emiAmountTV, interestRateTV, balanceOfCoinTV, loanPayingCoinTV, dueTV, collateralRateTV, liquidationRateTV;
    public TextView transactionTypeTV, transactionDateTV, transactionAmountTV, transactionCoinTV, transactionStatusTV;
    public LinearLayout emiLayout, emiAmountLayout;

    public Button withdrawButton;

    public HistoryAdapter2 transactionAdapter;
    public NestedScrollView scrollView;
    public String fiatCode, timeZone;
    public RecyclerView transactionsRecycler;

    /**
     * Scale used only for the collateral amount, which is shown in the loan's base coin.
     */
    public int baseScale;
    /**
     * Scale for every other amount on this screen; it is also handed to the transaction adapter.
     */
    public int fiatScale;

    public LoanData loanData;
    public PreferenceStore prefs;
    /**
     * Sent as the page argument, as a string, by every fetchTransactions call; it starts at 1.
     */
    public Integer pageNumber = 1;
    /**
     * Gates the bottom-of-scroll fetch; while it stays true, each time the bottom is reached
     * another request is sent.
     */
    public boolean hasMorePages = true;

    /**
     * Raw list given to the adapter at construction; the adapter is built over this same object.
     */
    public final ArrayList transactionList = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_detail);
        prefs = getPrefs();
        // May be null when the caller omits the "fiat" extra; it is passed as-is to the adapter
        // and to every formatAmount call.
        fiatCode = getIntent().getStringExtra("fiat");

        // Precondition: the caller must supply a LoanData under "loan_info"; without it the title
        // line below throws a NullPointerException.
        loanData = (LoanData) getIntent().getSerializableExtra("loan_info");
        // When the caller sends no scale extras, both scales fall back to DEFAULT_SCALE (0) for
        // the FormatUtils.formatAmount calls below.
        fiatScale = getIntent().getIntExtra("scale",DEFAULT_SCALE);
        baseScale = getIntent().getIntExtra("baseScale",DEFAULT_SCALE);
        // Enable Toolbar and Title
        setupToolbar(false);
        createGeneralDialog(this);
        String title = getResources().getString(R.string.lblLoanId) + " : " + loanData.getId();
        setTitle(title);
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        // A stored "0" is replaced with Asia/Kolkata; any other stored string becomes the zone
        // used for the loan date and the adapter's rows.
        if (prefs.getString("time_zone").equals("0")){
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs.getString("time_zone");
        }
        scrollView = findViewById(R.id.nestedScrollView);
        loaderIcon = findViewById(R.id.loaderIcon);
        transactionTypeTV = findViewById(R.id.transactionType);
        transactionDateTV = findViewById(R.id.transactionDate);
        transactionAmountTV = findViewById(R.id.transactionAmount);
        transactionCoinTV = findViewById(R.id.transactionCoinSymbol);
        transactionStatusTV = findViewById(R.id.transactionStatus);
        dueTV = findViewById(R.id.dueTV);
        collateralRateTV = findViewById(R.id.collateralRateTV);
        liquidationRateTV = findViewById(R.id.liquidationRateTV);
        loanIdTV = findViewById(R.id.loanIdTV);
        collateralTV = findViewById(R.id.collateralTV);
        emiTV = findViewById(R.id.emiTV);
        emiAmountTV = findViewById(R.id.emiAmountTV);
        LinearLayout loanIdLayout = findViewById(R.id.lytLoanId);
        LinearLayout interestRateLayout = findViewById(R.id.interestRateLyt);
        LinearLayout collateralLayout = findViewById(R.id.collateralLyt);
        emiLayout = findViewById(R.id.emiLyt);
        emiAmountLayout = findViewById(R.id.emiAmountLyt);
        interestRateTV = findViewById(R.id.interestRateTV);
        balanceOfCoinTV = findViewById(R.id.balanceOfCoin);
        loanPayingCoinTV = findViewById(R.id.loan_paying_coin);
        withdrawButton = findViewById(R.id.loan_withdraw);
        transactionsRecycler = findViewById(R.id.loan_transactions_recycler);

        transactionAdapter = new HistoryAdapter2(transactionList,this, fiatCode, timeZone, fiatScale);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        transactionsRecycler.setLayoutManager(linearLayoutManager);
        transactionsRecycler.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, so paging
        // below listens to scrollView rather than to the recycler.
        transactionsRecycler.setNestedScrollingEnabled(false);
        transactionsRecycler.setAdapter(transactionAdapter);

        RelativeLayout headerLayout = findViewById(R.id.headerLbl);
        ConstraintLayout withdrawLayout = findViewById(R.id.inputLytForWithdraw);
        transactionTypeTV.setText(loanData.getLendingType().toUpperCase());
        // The loan date is formatted with the chosen display zone and the device's default zone ID
        // as the two zone arguments.
        transactionDateTV.setText(FormatUtils.formatDateTime(loanData.getDate(), timeZone,
                TimeZone.getDefault().getID()));
        transactionCoinTV.setText(loanData.getCoin());
        // Precondition for this and the later amount rows: each value must be a numeric string, or
        // Double.parseDouble throws and onCreate fails.
        transactionAmountTV.setText(FormatUtils.formatAmount(
                fiatScale,
                Double.parseDouble(loanData.getAmount()),
                loanData.getCoin(),
                fiatCode
        ));
        // Status 0 shows the upper-cased "active" label on green, 1 "completed" on green, and 2
        // "cancelled" on red; any other value keeps the layout's default text and background.
        switch (loanData.getStatus()) {
            case 0:
                transactionStatusTV.setText(getResources().getString(R.string.lblActive).toUpperCase());
                transactionStatusTV.setBackgroundResource(R.drawable.custom_green_button);
                break;
            case 1:
                transactionStatusTV.setText(getResources().getString(R.string.completed));
                transactionStatusTV.setBackgroundResource(R.drawable.custom_green_button);
                break;
            case 2:
                transactionStatusTV.setText(getResources().getString(R.string.cancelled));
                transactionStatusTV.setBackgroundResource(R.drawable.custom_red_button);
                break;
        }
        // A case-sensitive match: only exactly "FLEXI" hides both EMI rows; every other lending
        // type shows the EMI count and the per-EMI amount.
        if (loanData.getLendingType().equals("FLEXI")){
            emiLayout.setVisibility(View.GONE);
            emiAmountLayout.setVisibility(View.GONE);
        } else {
            emiLayout.setVisibility(View.VISIBLE);
            emiAmountLayout.setVisibility(View.VISIBLE);
            emiTV.setText(Html.fromHtml(String.valueOf(loanData.getNoOfEmi())));
            emiAmountTV.setText(Html.fromHtml(FormatUtils.formatAmount(
                    fiatScale,
                    Double.parseDouble(loanData.getEmiAmount()),
                    loanData.getCoin(),
                    fiatCode
            ) + " "
                    + loanData.getCoin()));
        }

        loanIdTV.setText(Html.fromHtml(String.valueOf(loanData.getId())));
        // Unlike the other amounts, collateral uses baseScale and the base coin symbol.
        collateralTV.setText(Html.fromHtml(FormatUtils.formatAmount(
                baseScale,
                Double.parseDouble(loanData.getCollateralAmount()),
                loanData.getBaseCoin(),
                fiatCode
        ) + " " + loanData.getBaseCoin()));
        interestRateTV.setText(Html.fromHtml(loanData.getInterestRate() + "%"));
        dueTV.setText(Html.fromHtml(FormatUtils.formatAmount(
                fiatScale,
                Double.parseDouble(loanData.getCurrentDues()),
                loanData.getCoin(),
                fiatCode
        ) + " " + loanData.getCoin()));
        // The collateral and liquidation rates are formatted as loan-coin amounts with fiatScale,
        // not as percentages.
        collateralRateTV.setText(Html.fromHtml(FormatUtils.formatAmount(
                fiatScale,
                Double.parseDouble(loanData.getCollateralRate()),
                loanData.getCoin(),
                fiatCode
        ) + " " + loanData.getCoin()));
        liquidationRateTV.setText(Html.fromHtml(FormatUtils.formatAmount(
                fiatScale,
                Double.parseDouble(loanData.getLiquidationRate()),
                loanData.getCoin(),
                fiatCode
        ) + " " + loanData.getCoin()));
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Check whether the user has scrolled to the bottom.
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                // Load the next page of transactions and show the loader.
                if (hasMorePages){
                    fetchTransactions();
                    loaderIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        withdrawButton.setOnClickListener(new ClickHandler2(this, 24));
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The same result, with message do_nothing, is sent by the toolbar home button.
                setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 104 and 999 are examined, and only the messages "logout" and "quit"
        // act; anything else leaves the screen open.
        if (event.getResultCode() == 104 || event.getResultCode() == 999) {
            Intent data = event.getData();
            String message = InputUtils.getString(data, "message");

            if (message.equals("logout")) {
                // The incoming message is forwarded unchanged under result 103, so the screen that
                // opened this one receives the same "logout" or "quit".
                setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                finish();

            } else if (message.equals("quit")) {
                setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        // Home still falls through to the superclass after finishing, and its return value is
        // passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs before either request is sent on each resume.
        checkSecretPin();
        HashMap map = new HashMap<>();
        map.put("id",String.valueOf(loanData.getId()));
        // The OAuth token is read fresh on each resume and sent as a Bearer header, with the loan
        // id as the only body field.
        Call call = apiService.getLoanPaymentDetails("Bearer " + this.prefs.getString("authorized_oauth_token"), map);
        call.enqueue(new LoanDetailCallback(this, 1));
        // Transactions are refetched on every resume using the current pageNumber, in addition to
        // bottom-of-scroll fetches.
        fetchTransactions();
    }

    public final void fetchTransactions() {
        // The request map comes from InputUtils.showAndCreateMap, called with the loader view and
        // 0; the loan id is then added to it.
        HashMap params = InputUtils.showAndCreateMap(loaderIcon, 0);
        params.put("id",String.valueOf(loanData.getId()));
        WalletApi apiService = this.apiService;
        StringBuilder builder = new StringBuilder("Bearer ");
        Call<LoanDetailTransactionResponse> call;
        // UiUtils appends the stored token to the "Bearer " builder to form the header; pageNumber
        // is sent as a string.
        call = apiService.getLendingTransactions(UiUtils.INSTANCE.appendStoredValue(this.prefs, "authorized_oauth_token", builder), params, String.valueOf(pageNumber));
        // When getLendingTransactions returns null, no callback is queued and nothing further
        // happens.
        if (call == null) {
            return;
        }

        call.enqueue(new LoanDetailCallback(this, 0));
    }
}
