/*
 * Screen for paying off a loan early. It takes the loan passed in the "LoanDetail" intent extra
 * and lets the user settle the payoff in either the loan coin or the base coin, then shows the
 * amounts due and submits the pre-closure request. onCreate fills labels, icons and a cached
 * wallet, and each onResume starts three independent requests; the supported-coins reply picks the
 * starting coin and chains the due-amount request. The shared field selectedCoin drives the due
 * request, the balance line, the base-coin icon and the submitted payload, while walletResponse
 * and loanDetails feed the balance line as their replies arrive. Every request that shows the
 * loader also blocks touches on the window until its callback clears them, and each exit path here
 * returns result code 966 with a MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.my_loans.Datum;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetails;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two coin buttons. loader, prefs and handleErrorCode are not
 * declared in this class and come through BundleActivity.
 */
public class PreClosureLoan extends BundleActivity implements View.OnClickListener {

    /**
     * One-line HTML label that updateBalanceText rewrites with either the lending wallet balance
     * of the base coin or the loan account amount.
     */
    TextView balanceText;
    String countryCode;
    /**
     * onClick shows this row for the base coin and hides it for the loan coin; loadSupportedCoins
     * also hides it when the base coin is not in the supported list.
     */
    RelativeLayout loanNeededLayout;
    TextInputLayout loanAmountLayout;
    TextInputLayout collateralLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backDrawable;
    /**
     * Parsed wallet list. It stays null until the cached copy in onCreate or the reply to
     * fetchWallet sets it, and updateBalanceText returns early while it is null.
     */
    WalletResponse walletResponse;
    ImageView baseCoinIcon;
    private ButtonWithDinFont coinButton;
    private ButtonWithDinFont baseCoinButton;
    private EditTextViewWithDinFont loanAmountInput;
    private EditTextViewWithDinFont collateralInput;
    LinearLayout parentLayout;
    /**
     * Upper-cased primary fiat of the first organization in platform_info. It stays null when that
     * preference cannot be parsed, and then no coin comparison against it matches.
     */
    String fiatCode;
    /**
     * Coin the payoff is settled in. It is only ever set to loan.getCoin() or loan.getBaseCoin(),
     * and it is read by the due request, the submit request, the balance line and the base-coin
     * icon.
     */
    private String selectedCoin;
    /**
     * loadSupportedCoins shows firstItem and hides thirdItem when the base coin is supported, and
     * does the reverse when it is not; onCreate makes firstItem visible before that reply arrives.
     */
    RelativeLayout firstItemLayout, thirdItemLayout;
    /**
     * Loan from the intent extra. It has to be present, because onCreate and every request builder
     * dereference it without a null check.
     */
    private Datum loan;
    /**
     * Filled only by fetchLoanDetails; until then the loan-coin branch of updateBalanceText shows
     * an amount of 0.
     */
    LoanDetails loanDetails;

    /**
     * Puts the custom title view in charge of the title by blanking the action bar's own title,
     * and enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticPreCloseLoan));
        // setSupportActionBar must run before the getSupportActionBar calls below, or they would
        // not see this toolbar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // The back arrow is the AppCompat drawable tinted with colorAccent through SRC_ATOP, which
        // keeps the arrow's shape and replaces its colour.
        backDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_closure);
        // Everything after this line reads the loan, so a missing or wrongly typed extra fails
        // here or at the first loan access.
        loan = (Datum) getIntent().getSerializableExtra("LoanDetail");
        setupToolbar();
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        PlatformResponse platformResponse;
        JSONObject jsonObject = null;
        // platform_info is checked as JSON first. If parsing fails, jsonObject stays null, Gson
        // receives a null string and returns null, and the block below is skipped, so countryCode
        // and fiatCode stay null.
        try {
            jsonObject = new JSONObject(prefs.getString("platform_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        platformResponse = jsonParser.fromJson(jsonObject != null ? jsonObject.toString() : null, PlatformResponse.class);
        if (platformResponse != null) {
            countryCode = platformResponse.getCountry_code();
            // Only the first organization's primary fiat is used; it is upper-cased so it can be
            // compared with coin codes such as "INR".
            fiatCode = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }

        // Starts on the base coin. loadSupportedCoins may switch to the loan coin once the server
        // reports which coins it accepts.
        selectedCoin = loan.getBaseCoin();

        firstItemLayout = findViewById(R.id.firstItem);
        // Shown by default so the base-coin option is visible before the supported-coins reply
        // decides.
        firstItemLayout.setVisibility(View.VISIBLE);

        thirdItemLayout = findViewById(R.id.thirdItem);

        ButtonWithDinFont applyLoan = findViewById(R.id.btnApplyLoan);

        parentLayout = findViewById(R.id.loanParentLyt);

        coinButton = findViewById(R.id.btn_Coin);
        coinButton.setOnClickListener(this);
        baseCoinButton = findViewById(R.id.btn_baseCoin);
        baseCoinButton.setOnClickListener(this);
        balanceText = findViewById(R.id.showInrBal);

        loanNeededLayout = findViewById(R.id.lytForLoanNeeded);
        loanAmountLayout = findViewById(R.id.input_layout_LoanReqd);
        collateralLayout = findViewById(R.id.input_layout_CollateralNeeded);
        loanAmountInput = findViewById(R.id.ideTxtNumberLoanReqd);


        ImageView loanIcon = findViewById(R.id.iconIndicatorCoin);
        baseCoinIcon = findViewById(R.id.iconIndicatorBaseCoin);

        collateralInput = findViewById(R.id.ideTxtNumberCollateralAmount);

        // Each hint names its coin; for a USDT loan against BTC the loan hint ends in " (USDT)"
        // and the collateral hint in " (BTC)".
        loanAmountLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticLoanAmtIn) + " (" + loan.getCoin() + ")"));
        collateralLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticReqd) + " (" + loan.getBaseCoin() + ")"));
        baseCoinButton.setText(loan.getBaseCoin());
        coinButton.setText(loan.getCoin());


        // XRP, XLM and USDT map to fixed image names. Any other coin uses the fiat image when it
        // equals fiatCode, and otherwise the image named after the lower-cased coin code, so "BTC"
        // loads btc.png from the same folder.
        switch (loan.getCoin()) {
            case "XRP":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xrp.png").into(loanIcon);
                break;

            case "XLM":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xlm.png").into(loanIcon);
                break;

            case "USDT":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/usdt.png").into(loanIcon);
                break;

            default:
                if (loan.getCoin().toUpperCase().equals(fiatCode)) {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/intl_mobile/fiat_" + fiatCode.toLowerCase() + ".png").into(loanIcon);
                } else {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/" + loan.getCoin().toLowerCase() + ".png").into(loanIcon);
                }
                break;
        }

        // Same icon rule applied to selectedCoin. loadSupportedCoins and onClick repeat it
        // whenever selectedCoin changes, so the icon follows the chosen payoff coin.
        switch (selectedCoin) {
            case "XRP":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xrp.png").into(baseCoinIcon);
                break;

            case "XLM":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xlm.png").into(baseCoinIcon);
                break;

            case "USDT":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/usdt.png").into(baseCoinIcon);
                break;

            default:
                if (selectedCoin.toUpperCase().equals(fiatCode)) {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/intl_mobile/fiat_" + fiatCode.toLowerCase() + ".png").into(baseCoinIcon);
                } else {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/" + selectedCoin.toLowerCase() + ".png").into(baseCoinIcon);
                }
                break;
        }

        try {

            // The cached wallet is restored only when neither the token string nor the wallet
            // string equals "0"; the outer catch means any failure just leaves walletResponse
            // null.
            if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("user_wallet").equals("0")) {
                com.google.gson.Gson jsonParser1 = new com.google.gson.Gson();
                jsonObject = null;
                try {
                    jsonObject = new JSONObject(prefs.getString("user_wallet"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is round-tripped through JSONObject so that unparsable text reaches
                // Gson as null and yields a null walletResponse.
                walletResponse = jsonParser1.fromJson(jsonObject != null ? jsonObject.toString() : null, WalletResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The apply button goes through onApplyClick to submitPreclosure.
        applyLoan.setOnClickListener((view) -> {
            onApplyClick(view);
        });

    }

    /**
     * The typed amounts are never read here; the request carries only selectedCoin and the loan
     * id.
     */
    private void onApplyClick(View view) {
        submitPreclosure();
    }

    /**
     * Posts the pre-closure for this loan in selectedCoin. On success it shows the server's
     * message and empties both amount fields; on failure it tries ever less specific message
     * sources before falling back to a generic snackbar.
     */
    private void submitPreclosure() {
        loader.setVisibility(View.VISIBLE);
        // The whole window ignores touches while the request
        // runs. Every callback path below clears it. A new exit path that skips clearFlags
        // leaves the screen frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.create(PreClosureLoan.this, ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        // Same two parameters as the due request, so the amount shown and the amount submitted
        // refer to the same coin choice.
        params.put("close_result_amount_coin", selectedCoin);
        params.put("id", "" + loan.getId());

        // call Api now
        apiService.preCloseLoan("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false the callback ends here without showing a
                // message of its own; the loader and touch block are already cleared.
                if (!handleErrorCode(response.code()))
                    return;
                // Both 200 and 201 count as success. The message is shown with code 200, and the
                // fields are cleared so the paid amounts are not left on screen.
                if (response.code() == 200 || response.code() == 201) {
                    // Request was successful and on basis of response take actions
                    DialogUtils.showMessage(response.body().getMessage(), PreClosureLoan.this, 200);
                    loanAmountInput.setText("");
                    collateralInput.setText("");
                } else if (response.code() == 422) {
                    JSONObject jsonObject = null;
                    try {
                        // errorBody().string() reads and consumes the body, so it is parsed once
                        // here and the same jsonObject is reused by the fallback below.
                        jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject errors = jsonObject.getJSONObject("error").getJSONObject("errors");
                        JSONArray arr = errors.names();
                        // Shows the first message of the first field under error.errors. For
                        // example {"error":{"errors":{"id":["Invalid loan"]}}} gives names() =
                        // ["id"] and shows "Invalid loan".
                        JSONArray x = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(arr.getString(0));
                        DialogUtils.showMessage(x.get(0).toString(), PreClosureLoan.this, 422);

                    } catch (Exception e) {
                        // Fall back to the top-level message of the same error body
                        try {
                            // If the body itself never parsed, jsonObject is still null here, this
                            // call throws, and the generic snackbar below is shown instead.
                            DialogUtils.showMessage(jsonObject.getString("message"), PreClosureLoan.this, response.code());
                        } catch (Exception e2) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } else {
                    // For any other status, error.message is tried first, then the top-level
                    // message, then the generic snackbar, in that order.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), PreClosureLoan.this, response.code());
                    } catch (Exception e) {
                        try {
                            DialogUtils.showMessage(jsonObject.getString("message"), PreClosureLoan.this, response.code());
                        } catch (Exception e2) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Reached when no HTTP response arrives at all, so the server_error text is shown
                // rather than a parsed message.
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Asks which coins the loan can be closed in, given its base coin and loan coin. It sets the
     * coin buttons, the layouts and selectedCoin from the reply, then refreshes the balance line
     * and chains loadPreclosureDue, which is how the first due amount gets loaded.
     */
    private void loadSupportedCoins() {
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.create(PreClosureLoan.this, ApiService.class);

        // call Api now
        apiService.getPreclosureCoins("Bearer " + prefs.getString("authorized_oauth_token"), loan.getBaseCoin(), loan.getCoin()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    // Request was successful and on basis of response take actions
                    try {
                        // The body is read as a plain JSON array of coin codes, for example
                        // ["BTC","USDT"].
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        boolean loanCoinFound = false;
                        boolean baseCoinFound = false;

                        // Elements are compared to the String codes with equals, so only string
                        // entries with exactly the same case match; the loop stops at the first
                        // match.
                        for (int c = 0; c < jsonArray.length(); c++) {
                            if (jsonArray.get(c).equals(loan.getBaseCoin())) {
                                baseCoinFound = true;
                                break;
                            }
                        }

                        for (int c = 0; c < jsonArray.length(); c++) {
                            if (jsonArray.get(c).equals(loan.getCoin())) {
                                loanCoinFound = true;
                                break;
                            }
                        }

                        // INVISIBLE rather than GONE keeps the loan-coin button's space in the
                        // layout when that coin is not accepted.
                        if (loanCoinFound) {
                            coinButton.setVisibility(View.VISIBLE);
                        } else {
                            coinButton.setVisibility(View.INVISIBLE);
                        }

                        // A supported base coin becomes the selection again, so returning to this
                        // screen resets any earlier choice of the loan coin.
                        if (baseCoinFound) {
                            firstItemLayout.setVisibility(View.VISIBLE);
                            thirdItemLayout.setVisibility(View.GONE);
                            selectedCoin = loan.getBaseCoin();
                        } else {
                            // Without the base coin the loan coin is the only choice: the
                            // base-coin row and the loan-needed row are hidden, the radio marks
                            // are flipped and both hints are rebuilt for the loan coin.
                            firstItemLayout.setVisibility(View.GONE);
                            thirdItemLayout.setVisibility(View.VISIBLE);
                            loanNeededLayout.setVisibility(View.GONE);
                            selectedCoin = loan.getCoin();
                            baseCoinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                            coinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                            loanAmountLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticLoanAmtIn) + " (" + loan.getCoin() + ")"));
                            collateralLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticReqd) + " (" + selectedCoin + ")"));
                        }

                        // Refreshes the base-coin icon for the coin settled above, using the same
                        // rule as onCreate.
                        switch (selectedCoin) {
                            case "XRP":
                                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xrp.png").into(baseCoinIcon);
                                break;

                            case "XLM":
                                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xlm.png").into(baseCoinIcon);
                                break;

                            case "USDT":
                                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/usdt.png").into(baseCoinIcon);
                                break;

                            default:
                                if (selectedCoin.toUpperCase().equals(fiatCode)) {
                                    Picasso.get().load("https://media.cryptoapp.example/resources/img/intl_mobile/fiat_" + fiatCode.toLowerCase() + ".png").into(baseCoinIcon);
                                } else {
                                    Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/" + selectedCoin.toLowerCase() + ".png").into(baseCoinIcon);
                                }
                                break;
                        }
                        // Both calls read selectedCoin, so they must follow the selection above;
                        // loadPreclosureDue then shows the loader again for its own request.
                        updateBalanceText();
                        loadPreclosureDue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 422) {
                    try {
                        // Same first-field message rule as in submitPreclosure, but with no
                        // top-level message fallback before the snackbar.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject errors = jsonObject.getJSONObject("error").getJSONObject("errors");
                        JSONArray arr = errors.names();
                        JSONArray x = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(arr.getString(0));
                        DialogUtils.showMessage(x.get(0).toString(), PreClosureLoan.this, 422);

                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), PreClosureLoan.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Network failure: the generic server_error snackbar, with the coin layouts left
                // as onCreate set them.
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fetches the payoff amount for the loan in selectedCoin and writes the formatted figures into
     * the amount fields. It is chained from loadSupportedCoins and called again by onClick after
     * every coin switch.
     */
    private void loadPreclosureDue() {
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.create(PreClosureLoan.this, ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        // The due request and the submit request send the same two keys, so the figures shown
        // match the coin that will be submitted.
        params.put("close_result_amount_coin", selectedCoin);
        params.put("id", "" + loan.getId());


        // call Api now
        apiService.getPreclosureDue("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    // Request was successful and on basis of response take actions
                    try {
                        // Expected shape: {"PreclosureDueDetails": {"due_amount_in_<COIN>":
                        // "..."}}, with one key per coin, built from the coin code as it stands.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String formattedLoanAmount = "";
                        String formattedCollateralAmount = "";
                        String collateralAmount = "";
                        // Paying in the loan coin fills only the collateral field, since both
                        // figures would be in the same coin; the loan amount field keeps the empty
                        // text onClick set.
                        if (selectedCoin.equals(loan.getCoin())) {
                            // Paying in the loan coin: only the collateral field gets the due amount
                            collateralAmount = jsonObject.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + selectedCoin);
                            // Decimal places per coin: XRP 6, XLM 7, USDT 6, EOS 4, TRX 6 and HBAR
                            // 2, formatted with Locale.ENGLISH so the separator is a dot. For
                            // example "0.1234567" as XRP becomes "0.123457", and "12.3" as HBAR
                            // becomes "12.30".
                            switch (loan.getCoin()) {
                                case "XRP":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(collateralAmount));
                                    break;

                                case "XLM":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(collateralAmount));
                                    break;

                                case "USDT":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(collateralAmount));
                                    break;

                                case "EOS":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(collateralAmount));
                                    break;

                                case "TRX":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(collateralAmount));
                                    break;

                                case "HBAR":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(collateralAmount));
                                    break;

                                default:
                                    // The fiat case goes through the DialogUtils round, format and
                                    // display helpers; other unlisted coins get 8 decimals. The
                                    // comparison here uses the coin code as given, without
                                    // upper-casing it.
                                    if (loan.getCoin().equals(fiatCode)) {
                                        formattedCollateralAmount = "" + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(collateralAmount), fiatCode));
                                    } else {
                                        formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(collateralAmount));
                                    }
                                    break;
                            }
                            collateralInput.setText(formattedCollateralAmount);
                        } else {
                            // Otherwise both the loan amount and the amount in the selected coin are filled in
                            String baseCoinDue = jsonObject.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + selectedCoin);
                            String coinDue = jsonObject.getJSONObject("PreclosureDueDetails").getString("due_amount_in_" + loan.getCoin());

                            // The loan amount uses the loan coin's precision. For example, a USDT
                            // due of "25.5" becomes "25.500000".
                            switch (loan.getCoin()) {
                                case "XRP":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(coinDue));
                                    break;

                                case "XLM":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(coinDue));
                                    break;

                                case "USDT":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(coinDue));
                                    break;

                                case "EOS":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(coinDue));
                                    break;

                                case "TRX":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(coinDue));
                                    break;

                                case "HBAR":
                                    formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(coinDue));
                                    break;

                                default:
                                    if (loan.getCoin().equals(fiatCode)) {
                                        formattedLoanAmount = "" + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(coinDue), fiatCode));
                                    } else {
                                        formattedLoanAmount = "" + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(coinDue));
                                    }
                                    break;
                            }

                            loanAmountInput.setText(formattedLoanAmount);

                            // The selected-coin amount is formatted by the base coin's rules,
                            // which match selectedCoin in this branch. For example a BTC due of
                            // "0.0004" falls to the default and becomes "0.00040000".
                            switch (loan.getBaseCoin()) {
                                case "XRP":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(baseCoinDue));
                                    break;

                                case "XLM":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(baseCoinDue));
                                    break;

                                case "USDT":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(baseCoinDue));
                                    break;

                                case "EOS":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(baseCoinDue));
                                    break;

                                case "TRX":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(baseCoinDue));
                                    break;

                                case "HBAR":
                                    formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(baseCoinDue));
                                    break;

                                default:
                                    if (loan.getBaseCoin().equals(fiatCode)) {
                                        formattedCollateralAmount = "" + DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(baseCoinDue), fiatCode));
                                    } else {
                                        formattedCollateralAmount = "" + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(baseCoinDue));
                                    }
                                    break;
                            }

                            collateralInput.setText(formattedCollateralAmount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 422) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        // Shows the first message of the first field name under error.errors, else
                        // a generic snackbar.
                        JSONObject errors = jsonObject.getJSONObject("error").getJSONObject("errors");
                        JSONArray arr = errors.names();
                        JSONArray x = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(arr.getString(0));
                        DialogUtils.showMessage(x.get(0).toString(), PreClosureLoan.this, 422);

                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // Other statuses show error.message, else a generic snackbar.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), PreClosureLoan.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Network failure keeps whatever the fields held; onClick empties them before
                // calling this method.
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Only the two coin buttons register this listener, so one of the two cases always runs before
     * the shared steps below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Coin:
                selectedCoin = loan.getCoin();
                baseCoinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                coinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                loanAmountLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticLoanAmtIn) + " (" + loan.getCoin() + ")"));
                collateralLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticReqd) + " (" + selectedCoin + ")"));
                // The loan-needed row is hidden for the loan coin, matching loadPreclosureDue,
                // which leaves the loan amount empty in that case.
                loanNeededLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_baseCoin:
                selectedCoin = loan.getBaseCoin();
                baseCoinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                coinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                loanAmountLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticLoanAmtIn) + " (" + loan.getCoin() + ")"));
                collateralLayout.setHint(Html.fromHtml(getResources().getString(R.string.staticReqd) + " (" + selectedCoin + ")"));
                // Choosing the base coin brings the row back, since loadPreclosureDue fills both
                // amounts for it.
                loanNeededLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Both fields are cleared before the new request, so figures for the previous coin are
        // never shown next to the new coin's labels.
        collateralInput.setText("");
        loanAmountInput.setText("");
        updateBalanceText();

        // Base-coin icon now follows the choice just made, using the same rule as onCreate.
        switch (selectedCoin) {
            case "XRP":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xrp.png").into(baseCoinIcon);
                break;

            case "XLM":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/xlm.png").into(baseCoinIcon);
                break;

            case "USDT":
                Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/usdt.png").into(baseCoinIcon);
                break;

            default:
                if (selectedCoin.toUpperCase().equals(fiatCode)) {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/intl_mobile/fiat_" + fiatCode.toLowerCase() + ".png").into(baseCoinIcon);
                } else {
                    Picasso.get().load("https://media.cryptoapp.example/resources/img/exchange/black/" + selectedCoin.toLowerCase() + ".png").into(baseCoinIcon);
                }
                break;
        }
        // Reloads the due amounts for the new selectedCoin; the touch block it sets prevents
        // another switch until the reply arrives.
        loadPreclosureDue();
    }


    /**
     * Picks the balance source from selectedCoin. With the base coin selected it shows that coin's
     * lending balance from the wallet; with the loan coin selected it shows the amount in the loan
     * account from loanDetails. It is called by loadSupportedCoins, onClick and fetchWallet,
     * whichever happens to run.
     */
    private void updateBalanceText() {
        boolean isBaseCoinSelected = selectedCoin.equals(loan.getBaseCoin());
        if (isBaseCoinSelected) {
            String lendingBalance = null;
            // walletResponse comes from the stored wallet in onCreate or from fetchWallet. Until
            // it is set, the balance text is left as it is.
            if (walletResponse == null)
                return;
            // Takes the first wallet whose coin equals the base coin exactly; a null lending
            // balance there is shown as "0".
            for (int i = 0; i < walletResponse.getWallets().size(); i++) {
                if (loan.getBaseCoin().equals(walletResponse.getWallets().get(i).getCoin())) {
                    if (walletResponse.getWallets().get(i).getLending_balance() != null) {
                        lendingBalance = walletResponse.getWallets().get(i).getLending_balance();
                    } else {
                        lendingBalance = "0";
                    }
                    break;
                }
            }
            // No wallet for the base coin: the balance text is left as it is
            if (lendingBalance == null)
                return;
            // Six decimals is the shared default used by XRP, USDT and TRX; XLM, EOS and HBAR
            // reformat with their own places.
            String balance = String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(lendingBalance));

            switch (loan.getBaseCoin()) {
                case "XRP":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " XRP :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "XLM":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " XLM :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(lendingBalance)) + "</font>"));
                    break;

                case "USDT":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " USDT :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "EOS":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " EOS :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(lendingBalance)) + "</font>"));
                    break;

                case "TRX":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " TRX :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "HBAR":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " HBAR :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(lendingBalance)) + "</font>"));
                    break;

                default:
                    // For the fiat base coin a grouped DecimalFormat is used, with a separate
                    // pattern chosen for INR. In an English locale the non-INR pattern turns
                    // 1234567.891 into "1,234,567.89", prefixed by the stored "fiat_unicode" text.
                    if (selectedCoin.toUpperCase().equals(fiatCode)) {
                        DecimalFormat formatter;
                        if (fiatCode.equals("INR"))
                            formatter = new DecimalFormat("##,##,##,##,##,##,##,##,###.##");
                        else
                            formatter = new DecimalFormat("###,###,###,###,###,###,###.##");
                        balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " :<font color = '#4a66ad'>" + prefs.getString("fiat_unicode") + " " + DialogUtils.toDisplayString(formatter.format(Double.parseDouble(lendingBalance))) + "</font>"));
                    } else {
                        // Other crypto base coins show the stored lending balance text without
                        // reformatting.
                        balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLendingWallet) + " " + selectedCoin.toUpperCase() + " :<font color = '#4a66ad'>" + lendingBalance + "</font>"));
                    }
                    break;
            }
        } else {
            // Falls back to "0" while fetchLoanDetails has not yet answered, so the line reads
            // 0.000000 for a USDT loan until the next refresh.
            String amount = "0";
            if (loanDetails != null)
                amount = loanDetails.getAmountInLoanAccount();
            String balance = String.format(Locale.ENGLISH, "%.6f", Double.parseDouble(amount));

            // Upper-casing selectedCoin here makes the coin cases match regardless of the case the
            // loan record uses.
            switch (selectedCoin.toUpperCase()) {
                case "XRP":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " XRP :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "XLM":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " XLM :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.7f", Double.parseDouble(amount)) + "</font>"));
                    break;

                case "USDT":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " USDT :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "EOS":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " EOS :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(amount)) + "</font>"));
                    break;

                case "TRX":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " TRX :<font color = '#4a66ad'>" + balance + "</font>"));
                    break;

                case "HBAR":
                    balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " HBAR :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(amount)) + "</font>"));
                    break;

                default:
                    if (selectedCoin.toUpperCase().equals(fiatCode)) {
                        DecimalFormat formatter;
                        if (fiatCode.equals("INR"))
                            formatter = new DecimalFormat("##,##,##,##,##,##,##,##,###.##");
                        else
                            formatter = new DecimalFormat("###,###,###,###,###,###,###.##");
                        balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " :<font color = '#4a66ad'>" + prefs.getString("fiat_unicode") + " " + DialogUtils.toDisplayString(formatter.format(Double.parseDouble(amount))) + "</font>"));
                    } else {
                        // Other crypto loan coins get 8 decimals, so "0.5" is shown as
                        // "0.50000000".
                        balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticLoanAcc) + " " + selectedCoin.toUpperCase() + " :<font color = '#4a66ad'>" + String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(amount)) + "</font>"));
                    }
                    break;
            }
        }
    }

    /**
     * Loads the full loan record without a loader or touch block, and ignores failures. It only
     * stores loanDetails; the balance line picks it up on the next updateBalanceText call, since
     * this callback does not refresh it.
     */
    public void fetchLoanDetails() {
        ApiService apiService = ApiClient.create(PreClosureLoan.this, ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ""+loan.getId());

        // call Api now
        apiService.getLoanDetails("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<LoanDetailsResponse>() {
            @Override
            public void onResponse(Call<LoanDetailsResponse> call, Response<LoanDetailsResponse> response) {
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    // Any "tz" response header is saved under "time_zone" in prefs.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    loanDetails = response.body().getLoanDetails();
                }
            }

            @Override
            public void onFailure(Call<LoanDetailsResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Refreshes the wallet without a loader and ignores failures. On success it updates both the
     * cached copy and walletResponse, then redraws the balance line.
     */
    public void fetchWallet() {
        ApiClient.create(PreClosureLoan.this, ApiService.class).getWallet("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    // The wallet is cached as JSON under "user_wallet", the form onCreate reads.
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");
                    walletResponse = response.body();
                    // Redraws the balance line now that the wallet has arrived; the text only
                    // changes while the base coin is selected.
                    updateBalanceText();
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Handles only request code 999. A "quit" or "logout" MESSAGE from that screen is passed on to
     * this screen's caller with result 966 and this screen finishes; other messages do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i = new Intent();
                    i.putExtra("MESSAGE", "quit");
                    setResult(966, i);
                    finish();

                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    i = new Intent();
                    i.putExtra("MESSAGE", "logout");
                    setResult(966, i);
                    finish();
                    break;

            }

        }
    }

    /**
     * Back always finishes with result 966 and an empty MESSAGE after setting
     * "goingToOtherActivity" to "true", the same exit as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(966, i);
        finish();
    }

    /**
     * The up arrow enabled in setupToolbar exits exactly like onBackPressed; other menu items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(966, i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * All three requests start on every resume and can finish in any order. Only
     * loadSupportedCoins chains the due request, while both it and fetchWallet redraw the balance
     * line, so the line can change twice as replies land.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchWallet();
        fetchLoanDetails();
        loadSupportedCoins();
    }


}
