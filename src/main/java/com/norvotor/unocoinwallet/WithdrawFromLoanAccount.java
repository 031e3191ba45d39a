/*
 * The screen lets the user withdraw an amount from a loan account. It takes a loan record from the
 * intent, shows the matching wallet balance and the loan-account balance, validates the typed
 * amount, and posts it with the loan id to the withdrawal API. onCreate reads the cached platform
 * info (for the primary fiat code) and the cached wallet from prefs, then chooses the input
 * formatting and icon for the loan's coin. onResume refreshes the wallet and the loan details from
 * the server. Both balance displays pick decimal places by coin: 6 for XRP, TRX and USDT, 7 for
 * XLM, 4 for EOS and 2 for HBAR. The primary fiat gets a grouped format, and any other coin gets 8
 * places.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.DecimalTextWatcher;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.my_loans.Datum;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetails;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields filled by onCreate; wallet is replaced later whenever loadWallet
 * succeeds.
 */
public class WithdrawFromLoanAccount extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    LinearLayout parentLayout;
    private EditTextViewWithDinFont input_amount;
    ImageView iconIndicatorBaseCoin;
    TextView feeDestTitle, showInrBal;
    WalletResponse wallet;
    TextInputLayout amount_input_layout;
    /**
     * fiat_code is the upper-cased primary fiat from the platform info; it stays null if that info
     * cannot be parsed, and then no coin matches the fiat branches.
     */
    String countryCode, fiat_code;

    /**
     * Loan record passed in as the "LoanDetail" serializable extra; its coin selects all
     * formatting and its id goes into both API requests.
     */
    private Datum loan;

    Drawable backIcon;

    @SuppressLint("PrivateResource") private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticWithdrawFromLoanAcc));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // The stock back arrow is tinted with the accent color; SRC_ATOP keeps the arrow's shape
        // and replaces only its color.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Get Balance of Coin from wallet.
     */
    private void showAvailableBalance() {
        // Every wallet entry is checked, entries with a null balance are skipped, and only those
        // whose coin equals the loan coin exactly write to feeDestTitle, so if several match the
        // last one wins. Example: balance "12.3456789" shows as 12.3456789 for XLM (%.7f) but
        // 12.345679 for XRP (%.6f).
        for (int i = 0; i < wallet.getWallets().size(); i++) {
            if (wallet.getWallets().get(i).getBalance() != null) {
                if (loan.getCoin().equals(wallet.getWallets().get(i).getCoin())) {
                    String baseCoinBalance = wallet.getWallets().get(i).getBalance();
                    String availableBal = String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(baseCoinBalance));
                    switch (loan.getCoin().toUpperCase()) {
                        case "XRP":
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " XRP :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        case "TRX":
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " TRX :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        case "USDT":
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " USDT :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        case "XLM":
                            availableBal = String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(baseCoinBalance));
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " XLM :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        case "EOS":
                            availableBal = String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(baseCoinBalance));
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " EOS :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        case "HBAR":
                            availableBal = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(baseCoinBalance));
                            feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " HBAR :<font color = '#4a66ad'>" + availableBal + "</font>"));
                            break;
                        default:
                            // Fiat case: the upper-cased loan coin is compared with fiat_code,
                            // which was upper-cased in onCreate.
                            if (loan.getCoin().toUpperCase().equals(fiat_code)) {
                                DecimalFormat decimalFormat;
                                if (fiat_code.equals("INR")) {
                                    // Both patterns allow at most two fraction digits and use '#',
                                    // so trailing zeros are dropped; for example 1500.5 formats
                                    // with a grouping separator and one fraction digit.
                                    decimalFormat = new DecimalFormat("##,##,##,##,##,##,##,##,###.##");
                                } else {
                                    decimalFormat = new DecimalFormat("###,###,###,###,###,###,###.##");
                                }

                                feeDestTitle.setText(Html.fromHtml(
                                        getResources().getString(R.string.staticAvailable) +
                                                " :<font color = '#4a66ad'>" + prefs.getString("fiat_unicode") + " " +
                                                DialogUtils.toDisplayString(decimalFormat.format(Double.parseDouble(baseCoinBalance))) +
                                                "</font>"));
                            } else {
                                // Any other coin falls back to eight decimal places with the
                                // upper-cased coin code as its label.
                                feeDestTitle.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " " +
                                        loan.getCoin().toUpperCase() + " :<font color = '#4a66ad'>"
                                        + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(baseCoinBalance)) + "</font>"));
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Validate the Amount while Withdrawing from Loan Account.
     */
    private boolean validateAmount() {
        // A null Editable fails validation silently, without setting an error on the layout.
        if (input_amount.getText() == null) {
            return false;
        }
        // Blank input shows the empty-amount error and moves focus back to the field.
        if (input_amount.getText().toString().trim().isEmpty()) {
            amount_input_layout.setError(getResources().getString(R.string.staticEnterINR_error));
            focusView(input_amount);
            return false;
        }

        // Commas are stripped before parsing because amountWatcher inserts them for fiat amounts;
        // "1,250.50" parses as 1250.5, and zero or negative values are rejected.
        if (Double.parseDouble(input_amount.getText().toString().replace(",", "").trim()) <= 0) {
            amount_input_layout.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusView(input_amount);
            return false;

        } else {
            // On valid input, any earlier error is removed so the layout no longer reserves space
            // for it.
            amount_input_layout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when requestFocus actually gave the view focus.
     */
    private void focusView(View editText) {
        if (editText.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This watcher rewrites the text only for loans in the primary fiat; for other coins only its
     * final two lines run.
     */
    private final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fiat amounts are regrouped with commas while the cursor keeps its place.
            if (loan.getCoin().toUpperCase().equals(fiat_code)) {

                // The cursor position is captured before any rewrite so it can be restored
                // relative to the new length.
                int cur = input_amount.getSelectionEnd();

                if (input_amount.getText() != null) {
                    // The text before reformatting; its length is compared with the result to
                    // shift the cursor.
                    String priceText = input_amount.getText().toString();

                    try {
                        // The listener is detached so the setText calls below do not re-enter
                        // afterTextChanged.
                        input_amount.removeTextChangedListener(this);
                        String str_data = input_amount.getText().toString();

                        if (!str_data.equals("")) {
                            // A leading "." is turned into "0.", so ".5" becomes "0." and the user
                            // continues typing from there.
                            if (str_data.startsWith(".")) {
                                input_amount.setText("0.");
                            }
                            // A leading zero that is not followed by "." clears the field, so "05"
                            // becomes empty and amounts cannot start with 0.
                            if (str_data.startsWith("0") && !str_data.startsWith("0.")) {
                                input_amount.setText("");
                            }

                            // The text is re-read because the two checks above may have replaced
                            // it.
                            str_data = input_amount.getText().toString();
                            str_data = str_data.replaceAll(",", "");
                            str_data = DecimalInputFilter.formatWithCommas(str_data);
                            input_amount.setText(str_data);

                            // The cursor moves by however much reformatting changed the length.
                            // Example: if the cursor is at 4 in "1234" and formatting adds one
                            // comma, the difference is 1 and the cursor goes to 5.
                            int diffLength = input_amount.getText().toString().length() - priceText.length();
                            input_amount.setSelection(cur + diffLength);
                        }
                        // The listener is re-attached on the normal path; the catch below
                        // re-attaches it as well, so a failure while formatting does not leave the
                        // field unwatched.
                        input_amount.addTextChangedListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        input_amount.addTextChangedListener(this);
                    }
                }
            }

            input_amount.removeTextChangedListener(amountWatcher);
            input_amount.addTextChangedListener(amountWatcher);
        }
    };

    /**
     * Click handler for the apply button, bound by method reference in onCreate.
     */
    private void onApplyClicked(View view) {
        submitWithdrawal();
    }

    /**
     * Method to call Apply Withdrawal API.
     */
    private void submitWithdrawal() {
        // Nothing is sent unless validateAmount passes; it has already shown the error and focused
        // the field.
        if (!validateAmount()) {
            return;
        }

        // The loader is shown and the window made untouchable so no second tap can submit while
        // the request runs; both onResponse and onFailure undo this.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        ApiService apiService = ApiClient.create(this, ApiService.class);
        HashMap<String, String> data = new HashMap<>();
        // The amount is sent with the grouping commas removed, matching what validateAmount
        // parsed.
        data.put("amount", input_amount.getText().toString().replace(",", "").trim());
        data.put("id", loan.getId() + "");

        // The bearer token comes from prefs under "authorized_oauth_token"; loadLoanDetails and
        // loadWallet build it the same way.
        String token = "Bearer " + prefs.getString("authorized_oauth_token");

        final Call<GenericResponseModel> call = apiService.withdrawFromLoanAccount(token, data);

        // The call runs asynchronously, and Retrofit delivers these callbacks on the Android main
        // thread, so views can be touched directly.
        call.enqueue(new Callback<GenericResponseModel>() {

            @Override
            public void onResponse(Call<GenericResponseModel> apiCall, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // handleErrorCode is inherited from BundleActivity; when it returns false, nothing
                // further runs for this response.
                if (!handleErrorCode(response.code())) {
                    return;
                }

                // On success the server message is shown, the field is cleared, and both balances
                // are reloaded to reflect the withdrawal.
                if (response.code() == 200 || response.code() == 201) {
                    DialogUtils.showMessage(response.body().getMessage(), WithdrawFromLoanAccount.this, 200);
                    input_amount.setText("");
                    loadLoanDetails();
                    loadWallet();
                } else if (response.code() == 422) {
                    JSONObject errorObj = null;
                    try {
                        errorObj = new JSONObject(response.errorBody().string());
                        JSONArray keys = errorObj.getJSONObject("error").getJSONObject("errors").names();

                        for (int i = keys.length() - 1; i >= 0; --i) {
                            if (keys.getString(i).equals("amount")) {
                                amount_input_layout.setError(errorObj.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(i)).get(0).toString());
                                focusView(input_amount);
                            }
                        }
                    } catch (Exception e) {
                        // If the 422 body does not have that shape, a top-level "message" is
                        // tried. If the body could not be read, errorObj is still null, the
                        // NullPointerException is caught, and a generic snackbar appears.
                        try {
                            DialogUtils.showMessage(errorObj.getString("message"), WithdrawFromLoanAccount.this, response.code());
                        } catch (JSONException | NullPointerException error) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Other status codes show "error.message", then fall back to a top-level
                    // "message", and last to the generic snackbar.
                    JSONObject errorObj = null;
                    try {
                        errorObj = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(errorObj.getJSONObject("error").getString("message"), WithdrawFromLoanAccount.this, response.code());
                    } catch (Exception e) {
                        try {
                            DialogUtils.showMessage(errorObj.getString("message"), WithdrawFromLoanAccount.this, response.code());
                        } catch (JSONException | NullPointerException error) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // Network or conversion failure: the UI is unlocked and a server-error snackbar is
            // shown.
            @Override
            public void onFailure(Call<GenericResponseModel> apiCall, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Load Detail of Loan Account.
     * Update amount on the UI.
     */
    public void loadLoanDetails() {
        // Fetches the loan by id and redraws showInrBal with the amount held in the loan account;
        // a failed call leaves the display unchanged.
        ApiService apiService = ApiClient.create(this, ApiService.class);
        HashMap<String, String> data = new HashMap<>();
        data.put("id", loan.getId() + "");
        String token = "Bearer " + prefs.getString("authorized_oauth_token");
        final Call<LoanDetailsResponse> call = apiService.getLoanDetails(token, data);
        call.enqueue(new Callback<LoanDetailsResponse>() {
            @Override
            public void onResponse(Call<LoanDetailsResponse> call, Response<LoanDetailsResponse> response) {
                if (!handleErrorCode(response.code())) {
                    return;
                }

                if (response.code() == 200 || response.code() == 201) {
                    // A "tz" response header, when present, is stored as the "time_zone" pref.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    LoanDetails loanDetails = response.body().getLoanDetails();
                    // This switch compares the coin exactly as received, unlike
                    // showAvailableBalance, which upper-cases it first. A lower-case "xrp" would
                    // therefore fall through to default and show eight decimals.
                    switch (loan.getCoin()) {
                        case "XRP":
                        case "TRX":
                        case "USDT":
                            showInrBal.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " " + loan.getCoin() + " :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(loanDetails.getAmountInLoanAccount())) + "</font>"));
                            break;
                        case "EOS":
                            showInrBal.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " EOS :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(loanDetails.getAmountInLoanAccount())) + "</font>"));
                            break;
                        case "XLM":
                            showInrBal.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " XLM :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(loanDetails.getAmountInLoanAccount())) + "</font>"));
                            break;
                        case "HBAR":
                            showInrBal.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " HBAR :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(loanDetails.getAmountInLoanAccount())) + "</font>"));
                            break;
                        default:
                            // The primary fiat gets the same grouped, two-fraction-digit format as
                            // the available balance.
                            if (loan.getCoin().equals(fiat_code)) {
                                DecimalFormat decimalFormat;
                                if (fiat_code.equals("INR")) {
                                    decimalFormat = new DecimalFormat("##,##,##,##,##,##,##,##,###.##");
                                } else {
                                    decimalFormat = new DecimalFormat("###,###,###,###,###,###,###.##");
                                }

                                showInrBal.setText(Html.fromHtml(
                                        getResources().getString(R.string.staticLoanAcc) + " :<font color = '#4a66ad'>" +
                                                prefs.getString("fiat_unicode") + " " + DialogUtils.toDisplayString(decimalFormat.format(Double.parseDouble(loanDetails.getAmountInLoanAccount()))) +
                                                "</font>"));
                            } else {
                                showInrBal.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " " +
                                        loan.getCoin() + " :<font color = '#4a66ad'>"
                                        + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(loanDetails.getAmountInLoanAccount())) + "</font>"));
                            }
                            break;
                    }
                }
            }

            // Failures are ignored; the last shown loan balance stays on screen.
            @Override
            public void onFailure(Call<LoanDetailsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Load Users Wallet.
     */
    public void loadWallet() {
        // Fetches the wallet, caches it, and redraws the available balance from it.
        ApiService apiService = ApiClient.create(this, ApiService.class);
        String token = "Bearer " + prefs.getString("authorized_oauth_token");
        final Call<WalletResponse> call = apiService.getWallet(token);
        call.enqueue(new Callback<WalletResponse>() {

            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                if (!handleErrorCode(response.code())) {
                    return;
                }

                if (response.code() == 200 || response.code() == 201) {
                    // The server's time zone header is kept the same way as in loadLoanDetails.
                    if (response.headers().get("tz") != null) {// Timezone
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }

                    // The wallet is cached as JSON under "user_wallet", the form onCreate reads.
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");

                    // The field is replaced before showAvailableBalance runs because that method
                    // reads the wallet field.
                    wallet = response.body();
                    showAvailableBalance();
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Results from request 999 pass "quit" and "logout" up to the caller with result 966 and close
     * this screen; any other message is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 999) {
            // The switch reads the "MESSAGE" extra from the returned intent.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent_quit = new Intent();
                    intent_quit.putExtra("MESSAGE", "quit");
                    setResult(966, intent_quit);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent_logout = new Intent();
                    intent_logout.putExtra("MESSAGE", "logout");
                    setResult(966, intent_logout);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes with result 966 and an empty MESSAGE after setting the
        // "goingToOtherActivity" pref, the same as the toolbar home button.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent_back = new Intent();
        intent_back.putExtra("MESSAGE", "");
        setResult(966, intent_back);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_loan_account);
        // The loan extra is read before setupToolbar and every later step, since most of onCreate
        // dereferences it.
        loan = (Datum) getIntent().getSerializableExtra("LoanDetail");
        setupToolbar();

        Gson parser = new Gson();

        // The stored platform info goes through JSONObject first. If that parse fails,
        // platformInfo stays null, Gson returns null, and countryCode and fiat_code stay unset.
        String platformInfo = null;
        try {
            platformInfo = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        PlatformResponse platformResponse = parser.fromJson(platformInfo, PlatformResponse.class);

        if (platformResponse != null) {
            countryCode = platformResponse.getCountry_code();
            // The primary fiat is taken from the first organization and upper-cased, so
            // comparisons with coin codes can use equals.
            fiat_code = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }

        ButtonWithDinFont apply = findViewById(R.id.btnApplyLoan);
        parentLayout = findViewById(R.id.loanParentLyt);

        feeDestTitle = findViewById(R.id.feeDist);
        showInrBal = findViewById(R.id.showInrBal);

        amount_input_layout = findViewById(R.id.input_layout_ATP);
        input_amount = findViewById(R.id.ideTxtNumberATP);

        iconIndicatorBaseCoin = findViewById(R.id.iconIndicatorBaseCoinATP);

        // The hint reads as the amount label followed by the coin code in parentheses.
        amount_input_layout.setHint(Html.fromHtml(getResources().getString(R.string.staticAmount) + " (" + loan.getCoin() + ")"));

        Picasso picassoImg;

        // Each coin gets a DecimalTextWatcher limiting fraction digits to the same count its
        // balances are shown with, plus its icon loaded into iconIndicatorBaseCoin through
        // Picasso.
        switch (loan.getCoin()) {
            case "XRP":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 6));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/xrp.png").into(iconIndicatorBaseCoin);
                break;
            case "TRX":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 6));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/trx.png").into(iconIndicatorBaseCoin);
                break;
            case "USDT":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 6));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/usdt.png").into(iconIndicatorBaseCoin);
                break;
            case "XLM":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 7));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/xlm.png").into(iconIndicatorBaseCoin);
                break;
            case "EOS":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 4));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/eos.png").into(iconIndicatorBaseCoin);
                break;
            case "HBAR":
                input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 2));
                picassoImg = Picasso.get();
                picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/hbar.png").into(iconIndicatorBaseCoin);
                break;
            default:
                // For the primary fiat, input is limited to two fraction digits by an input filter
                // rather than a watcher; INR uses DecimalInputFilter and other fiats use
                // CryptoDigitsFilter.
                if (loan.getCoin().toUpperCase().equals(fiat_code)) {
                    if (loan.getCoin().equals("INR")) {
                        // Integer.parseInt(String.valueOf(2)) evaluates to 2, so the filter allows
                        // two decimal places; setFilters replaces any filters already on the
                        // field.
                        input_amount.setFilters(new InputFilter[]{new DecimalInputFilter(
                                Integer.parseInt(String.valueOf(2))
                        )});
                    } else {
                        input_amount.setFilters(new InputFilter[]{new CryptoDigitsFilter(
                                Integer.parseInt(String.valueOf(2))
                        )});
                    }

                    picassoImg = Picasso.get();
                    picassoImg.load("https://storage.wallet.example/resources/img/intl_mobile/fiat_" + fiat_code.toLowerCase() + ".png").into(iconIndicatorBaseCoin);
                } else {
                    // Any other coin allows eight decimals, and its icon name is built from the
                    // lower-cased coin code.
                    input_amount.addTextChangedListener(new DecimalTextWatcher(input_amount, 8));
                    picassoImg = Picasso.get();
                    picassoImg.load("https://storage.wallet.example/resources/img/exchange/black/" + loan.getCoin().toLowerCase() + ".png").into(iconIndicatorBaseCoin);
                }
                break;
        }

        try {
            // The cached wallet is shown immediately when neither the token pref nor the
            // "user_wallet" pref is "0"; exceptions here are swallowed so the screen still opens,
            // and onResume fetches fresh data anyway.
            if (!(prefs.getString("authorized_oauth_token").equals("0")) && !(prefs.getString("user_wallet").equals("0"))) {
                Gson parserWal = new Gson();

                String walletJson = null;
                try {
                    walletJson = new JSONObject(prefs.getString("user_wallet")).toString();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                wallet = parserWal.fromJson(walletJson, WalletResponse.class);

                showAvailableBalance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // amountWatcher is attached after the per-coin watcher or filter set up above.
        input_amount.addTextChangedListener(amountWatcher);
        apply.setOnClickListener(this::onApplyClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home: {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent_back = new Intent();
                intent_back.putExtra("MESSAGE", "");
                setResult(966, intent_back);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both balances are refetched each time the screen returns to the foreground, including
        // right after onCreate.
        super.onResume();
        loadWallet();
        loadLoanDetails();
    }
}
