/*
 * Runs a screen where the user enters a fiat amount, sees the payment-channel fee and net total,
 * and starts a deposit through a hosted payment page. onCreate reads the platform's primary fiat
 * currency from saved preferences and configures the input from the intent extras. A text watcher
 * reformats the amount and recomputes the fee on each edit. Submitting validates the amount, posts
 * it to the deposit endpoint, and opens the payment activity with the fields the server returns. A
 * paged list below shows past deposits of the matching kind, and every exit path reports back
 * through result code 744 with a MESSAGE extra.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.adapter.TransactionHistoryAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses prefs, loader, handleErrorCode and handleDialogResult from its superclass chain, which is
 * why none of them are declared here.
 */
public class InrDepositMobikwikActivity extends BundleActivity {
    Toolbar toolbar;

    TextInputLayout inputLayout;

    ButtonWithDinFont submitButton;

    EditTextViewWithDinFont amountInput;

    TextViewWithDinFont toolbarTitle;

    TextViewWithDinFont balanceText;

    TextViewWithDinFont noOrderLabel;


    Drawable backIcon;
    TextView noteTextView;
    TextViewWithDinFont balanceSymbolText, totalSymbolText, totalText;
    LinearLayout feeLayout;
    LinearLayout totalLayout;


    /**
     * Read from the "isverified" extra, defaulting to true; when false, a valid submit shows a
     * dialog instead of starting the deposit.
     */
    boolean isVerified;
    /**
     * Upper-cased primary fiat code from the stored platform info; it picks the input filter and
     * is sent as payment_coin and as the transaction-list currency.
     */
    String fiatCurrency;

    ImageView appLogo;

    /**
     * The adapter holds this same list instance, so rows are added here and then announced with
     * notifyDataSetChanged rather than by handing over a new list.
     */
    private final List<Datum> transactions = new ArrayList<>();
    RecyclerView transactionHistoryList;
    private TransactionHistoryAdapter transactionAdapter;
    /**
     * One-based page number for the transaction request; onResume resets it to 1 and the scroll
     * listener increments it.
     */
    private Integer page = 1;

    /**
     * Gate that stops the scroll listener from firing overlapping page loads; it is cleared when a
     * load starts and only showTransactions sets it back to true.
     */
    private boolean canLoadMore = true;
    LinearLayoutManager layoutManager;
    /**
     * Scratch values for the scroll listener's end-of-list check, kept as fields but only
     * meaningful inside onScrolled.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;

    LinearLayout bankLayout;
    LinearLayout accountNameLayout;
    LinearLayout rootLayout;

    static {
        // Lets vector drawables be loaded from resources through the compat layer; it runs once,
        // when the class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobikwik_deposit);

        isVerified = getIntent().getBooleanExtra("isverified", true);
        Gson parser = new Gson();
        JSONObject platformInfo = null;
        try {
            // The saved string is parsed as JSON first, so malformed data leaves platformInfo null
            // instead of reaching Gson.
            platformInfo = new JSONObject(prefs.getString("platform_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gson returns null for a null input string, so a parse failure above skips the currency
        // lookup and fiatCurrency stays unset.
        PlatformResponse platformResponse = parser.fromJson(platformInfo != null ? platformInfo.toString() : null,
                PlatformResponse.class);
        if (platformResponse != null) {
            // Only the first organization's primary fiat is used.
            fiatCurrency = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }
        setupToolbar();

        rootLayout = findViewById(R.id.addInrWithdrawPage);
        noteTextView = findViewById(R.id.noteTxtView3);
        balanceText = findViewById(R.id.balanceText);
        noOrderLabel = findViewById(R.id.noOrderLbl);
        noOrderLabel.setVisibility(View.GONE);
        feeLayout = findViewById(R.id.feeLyt);
        totalLayout = findViewById(R.id.totalLyt);
        balanceSymbolText = findViewById(R.id.balanceTextSymbol);
        totalText = findViewById(R.id.totalText);
        totalSymbolText = findViewById(R.id.totalTextSymbol);

        appLogo = findViewById(R.id.appLogo);
        // The title extra chooses the logo: an exact match with the wallet label string shows one
        // icon, and any other title shows the payment-gateway icon.
        if (getIntent().getStringExtra("title").equals(getResources().getString(R.string.lblMobikwikWallet)))
            appLogo.setImageResource(R.drawable.mk_title_icon);
        else
            appLogo.setImageResource(R.drawable.pg_title_icon);

        bankLayout = findViewById(R.id.bankLyt);
        submitButton = findViewById(R.id.idBtnAddWithdraw);
        amountInput = findViewById(R.id.idetxtAddWithdraw);
        accountNameLayout = findViewById(R.id.txtAccountNameLayout);

        // The watcher is attached before the filters are set; it is the only place the comma
        // grouping is applied.
        amountInput.addTextChangedListener(amountWatcher);


        inputLayout = findViewById(R.id.input_layout_amtIAW);
        InputFilter filter;
        // An "INR" currency gets the decimal filter and any other currency the crypto-digits
        // filter; both are built with argument 0 and share a 9-character length cap.
        if (fiatCurrency.equals("INR")) {
            filter = new DecimalInputFilter(Integer.parseInt(String.valueOf(0)));
            amountInput.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(9)});
        } else {
            filter = new CryptoDigitsFilter(Integer.parseInt(String.valueOf(0)));
            amountInput.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(9)});
        }


        // SLUG values "DC" and "NB" hide the fee, total and note rows; INVISIBLE keeps their space
        // in the layout. The same two slugs later select the gateway transaction type in
        // loadTransactions.
        if (getIntent().getStringExtra("SLUG").equals("DC") ||
                getIntent().getStringExtra("SLUG").equals("NB")) {
            totalLayout.setVisibility(View.INVISIBLE);
            feeLayout.setVisibility(View.INVISIBLE);
            noteTextView.setVisibility(View.INVISIBLE);
        }

        // The FEE extra is inserted twice, once as the fee rate and once as the base of the 18%
        // tax line, matching the arithmetic in updateAmounts.
        String feeText = getResources().getString(R.string.lblTxnFee) + " [" + getIntent().getStringExtra("FEE") + "%" +
                " + 18% GST on " + getIntent().getStringExtra("FEE") + " %" + " fee]";
        noteTextView.setText(Html.fromHtml(feeText));

        // Called with an empty field, so the fee and total views start at formatted zero.
        updateAmounts();
        transactionHistoryList = findViewById(R.id.transactionHistoryOfPG);

        transactionAdapter = new TransactionHistoryAdapter(transactions, this);
        layoutManager = new LinearLayoutManager(this);

        transactionHistoryList.setLayoutManager(layoutManager);
        transactionHistoryList.setItemAnimator(new DefaultItemAnimator());
        transactionHistoryList.setNestedScrollingEnabled(false);
        transactionHistoryList.setAdapter(transactionAdapter);

        transactionHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls with dy > 0 (downward) are checked only while canLoadMore is true, so a
                // page request already in flight is not repeated.
                if (canLoadMore) {
                    //check for scroll down
                    if (dy > 0) {
                        if (recyclerView.getLayoutManager() != null) {
                            visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        }
                        if (recyclerView.getLayoutManager() != null) {
                            totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        }
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // This is the end-of-list test. For example, with 10 items loaded, first
                        // visible position 4 and 6 children on screen, 4 + 6 >= 10, so page 2 is
                        // requested.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            // Cleared before the request so that further scroll events are ignored
                            // until showTransactions re-enables loading.
                            canLoadMore = false;
                            //  Do pagination.. i.e. fetch new data

                            page = page + 1;
                            loadTransactions();
                        }
                    }
                }
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //If the keyboard is open and back button is pressed, close keyboard
        if (id == android.R.id.home) {
            // The Up arrow acts like Back: it closes the keyboard and finishes with an empty
            // MESSAGE.
            hideKeyboard();
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            // Result code 744 is used on every exit path of this screen; the MESSAGE extra is the
            // part that varies.
            setResult(744, intent);
            finish();

            return true;
        }
        if (id == R.id.action_transactions) {
            Intent intent = new Intent(InrDepositMobikwikActivity.this, INRTransactionsHistory.class);
            intent.putExtra("path", "DEPOSIT");
            intent.putExtra("show_passcode", "false");
            intent.putExtra("selectedCoin", fiatCurrency);
            prefs.putString("goingToOtherActivity", "true");
            // Request code 745 routes the history screen's result through onActivityResult. The
            // method then falls through to super because it does not return true here.
            startActivityForResult(intent, 745);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();


        // Listeners are attached on each resume rather than once in onCreate; setting them again
        // replaces the previous ones.
        submitButton.setOnClickListener(this::onSubmitClicked);
        amountInput.setOnEditorActionListener(this::onEditorAction);

        // The history is rebuilt from page 1 on every resume, so returning from the payment or
        // history screen shows fresh data instead of appending duplicates.
        transactions.clear();
        transactionAdapter.notifyDataSetChanged();
        page = 1;
        loadTransactions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(744, intent);
        finish();
    }


    /**
     * Without a focused view there is no window token to hide the keyboard from, so nothing is
     * done.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initiateDeposit() {
        // Blocks all touches on the window while the request runs, so a second submit cannot be
        // sent; both onResponse and onFailure clear the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        final ApiService api = ApiClient.create(this, ApiService.class);

        HashMap<String, String> params = new HashMap<>();
        if (amountInput.getText() != null) {
            // The comma grouping added by the watcher is stripped, so the server receives a plain
            // number such as "1000" for the displayed "1,000".
            params.put("amount", amountInput.getText().toString().replace(",", ""));
        }
        params.put("payment_coin", fiatCurrency);
        params.put("channel_name", getIntent().getStringExtra("NAME"));
        Call<GenericResponseModel> request;
        // The stored OAuth token is sent as a Bearer authorization header; the same pattern is
        // used for the transaction list.
        request = api.initiateFiatDeposit(("Bearer " + prefs.getString("authorized_oauth_token")), params);
        request.enqueue(new Callback<GenericResponseModel>() {

            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response)
            {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Loader and touch blocking are already cleared before this check, so an early
                // return does not leave the screen locked.
                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 ||
                        response.code() == 201) {
                    Intent intent;
                    // The NAME extra selects which payment parameters are forwarded. The first
                    // case passes the email, cell, merchant and checksum fields. Every other name,
                    // including the explicit PG label, falls to the default branch with the buyer,
                    // transaction and checksum fields. Both branches start the same activity.
                    switch (getIntent().getStringExtra("NAME"))
                    {
                        case "MOBIKWIK":
                            intent = new Intent(InrDepositMobikwikActivity.this, MobiKwikActivity.class);
                            intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
                            intent.putExtra("EMAIL", response.body().getEmail());
                            intent.putExtra("AMOUNT", response.body().getAmount());
                            intent.putExtra("CELL", response.body().getCell());
                            intent.putExtra("ORDER_ID", response.body().getOrderid());
                            intent.putExtra("MID", response.body().getMid());
                            intent.putExtra("MERCHANT_NAME", response.body().getMerchantname());
                            intent.putExtra("REDIRECT_URL", response.body().getRedirecturl());
                            intent.putExtra("CHECK_SUM", response.body().getChecksum());
                            intent.putExtra("show_passcode", "false");
                            intent.putExtra("navBarTitle", "Mobikwik");
                            intent.putExtra("URL", response.body().getUrl());
                            intent.putExtra("capture_rating", false);
                            break;
                        case "MOBIKWIK_PG":
                        default:
                            intent = new Intent(InrDepositMobikwikActivity.this, MobiKwikActivity.class);
                            intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
                            intent.putExtra("MERCHANT_IDENTIFIER", response.body().getMerchantIdentifier());
                            intent.putExtra("ORDER_ID", response.body().getOrderId());
                            intent.putExtra("RETURN_URL", response.body().getReturnUrl());
                            intent.putExtra("SHOW_MOBILE", response.body().getShowMobile());
                            intent.putExtra("AMOUNT", response.body().getAmount());
                            intent.putExtra("BUYER_EMAIL", response.body().getBuyerEmail());
                            intent.putExtra("BUYER_FIRST_NAME", response.body().getBuyerFirstName());
                            intent.putExtra("BUYER_PHONE_NUMBER", response.body().getBuyerPhoneNumber());
                            intent.putExtra("TXN_TYPE", response.body().getTxnType());
                            intent.putExtra("ZP_PAY_OPTION", response.body().getZpPayOption());
                            intent.putExtra("MODE", response.body().getMode());
                            intent.putExtra("CURRENCY", response.body().getCurrency());
                            intent.putExtra("PURPOSE", response.body().getPurpose());
                            intent.putExtra("TXN_DATE", response.body().getTxnDate());
                            intent.putExtra("CHECKSUM", response.body().getChecksum());
                            intent.putExtra("URL", response.body().getUrl());
                            intent.putExtra("navBarTitle", "Mobikwik Payment");
                            intent.putExtra("capture_rating", false);
                            intent.putExtra("show_passcode", "false");
                            break;
                    }
                    // Request code 800 brings the payment screen's MESSAGE back through
                    // onActivityResult, where it is forwarded to this screen's caller.
                    startActivityForResult(intent, 800);
                }
                else {
                    int code = response.code();
                    try {

                        // A 422 response carries per-field errors under error.errors; only the
                        // "amount" key is shown, as the field's inline error with its first
                        // message.
                        if (code == 422) {
                            JSONObject messageObj = new JSONObject(response.errorBody().string());
                            JSONArray keys = messageObj
                                    .getJSONObject("error")
                                    .getJSONObject("errors").names();

                            // The keys are walked from last to first; since only "amount" is acted
                            // on, the order does not change the outcome.
                            for (int i = keys.length() - 1; i >= 0; i--) {
                                if (keys.getString(i).equals("amount")) {
                                    inputLayout.setError(messageObj
                                            .getJSONObject("error")
                                            .getJSONObject("errors")
                                            .getJSONArray(keys.getString(i)).get(0)
                                            .toString());
                                    requestFocusView(amountInput);
                                }
                            }
                        } else {
                            // Any other status is expected to carry error.message; a body that is
                            // missing or not JSON falls to the catch and shows the generic
                            // snackbar.
                            String message = (new JSONObject(response.errorBody().string())).getJSONObject("error").getString("message");
                            DialogUtils.showMessage(message, InrDepositMobikwikActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // On a network failure the touch block and loader are cleared in the same way as
                // on a response, so the user can retry.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);
                Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void onSubmitClicked(View v) {
        hideKeyboard();

        validateAndDeposit();
    }

    /**
     * Only the Done IME action submits; returning false for other actions leaves them to the
     * default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            validateAndDeposit();
            return true;
        }

        return false;
    }

    private void loadTransactions() {
        loader.setVisibility(View.VISIBLE);
        final ApiService api = ApiClient.create(this, ApiService.class);
        Call<TransactionResponseModel> call;

        // Requests are split by transaction type: slugs "DC" or "NB" ask for "FIAT_DEPOSIT_PG",
        // and all others ask for "FIAT_DEPOSIT_WALLET". The page number is sent as a string.
        if (getIntent().getStringExtra("SLUG").equals("DC") ||
                getIntent().getStringExtra("SLUG").equals("NB")) {
            call = api.getFiatTransactions("Bearer " + prefs.getString("authorized_oauth_token"), "FIAT_DEPOSIT_PG", fiatCurrency, "" + page);
        } else {
            call = api.getFiatTransactions(("Bearer " + prefs.getString("authorized_oauth_token")), "FIAT_DEPOSIT_WALLET", fiatCurrency, ""+page);
        }
        if (call == null)return;
        call.enqueue(new Callback<TransactionResponseModel>() {
            @Override
            public void onResponse(Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code()))
                    return;

                if(response.code() == 200 ||
                        response.code() == 201) {
                    // When the server sends a "tz" header, it is saved as time_zone before the
                    // rows are shown.
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    showTransactions(response.body());
                } else {
                    try {
                        // If a list request fails, canLoadMore stays false, so scrolling requests
                        // no more pages until the next resume reloads from page 1.
                        String message = (new JSONObject(response.errorBody().string())).getJSONObject("error").getString("message");
                        DialogUtils.showMessage(message, InrDepositMobikwikActivity.this, response.code());
                    } catch (Exception e) {
                        Snackbar.make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar.make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Validation errors are shown on the field by validateAmount, so this method only decides
     * whether to proceed.
     */
    private void validateAndDeposit() {
        if (!validateAmount()) {
            return;
        }
        if(!isVerified) {
            // Dialog code 706 is handled in handleDialogResult, which finishes this screen with
            // MESSAGE "done".
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified),InrDepositMobikwikActivity.this,706);
        } else {
            initiateDeposit();
        }
    }

    private void requestFocusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The visible title comes from the title extra, which is also compared against string
        // resources to choose the logo and filter the history rows.
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            // The built-in action bar title is blanked so that only the custom toolbar TextView
            // shows text.
            getSupportActionBar().setTitle("");
        }

        // The AppCompat back arrow is tinted with colorAccent using SRC_ATOP, which recolors the
        // icon's shape without changing its transparency.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Normalizes and groups the amount on every edit, keeps the cursor in place, and refreshes the
     * fee and total.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any inline error from a previous submit is cleared as soon as the user edits the
            // text.
            inputLayout.setError(null);
            // The cursor is captured before any rewrite so it can be restored after commas change
            // the length.
            int cursorPos = amountInput.getSelectionEnd();

            if (amountInput.getText() == null) {
                return;
            }

            String originalAmount = amountInput.getText().toString();
            try {
                // The watcher is detached while it rewrites the text, because each setText would
                // otherwise call afterTextChanged again and recurse.
                amountInput.removeTextChangedListener(this);

                String amountString = amountInput.getText().toString();
                if (!amountString.equals("")) {
                    // A leading "." becomes "0.", so typing ".5" leaves "0." and the rest of that
                    // keystroke is discarded.
                    if (amountString.startsWith(".")) {
                        amountInput.setText("0.");
                    }
                    // A leading zero that is not followed by "." clears the field, so the first
                    // digit cannot be zero. For example, "05" becomes "".
                    if (amountString.startsWith("0") && !amountString.startsWith("0.")) {
                        amountInput.setText("");
                    }
                    String tempstring = amountInput.getText().toString();
                    tempstring = tempstring.replaceAll(",", "");
                    // Existing commas are removed before regrouping, so each edit formats from the
                    // bare digits.
                    amountInput.setText(DecimalInputFilter.formatWithCommas(tempstring));

                    // The cursor shifts by the change in length. For example, if "1000" with the
                    // cursor at 4 is reformatted one character longer, the cursor is set to 5,
                    // after the same digit.
                    int startOffset = amountInput.getText().toString().length() - originalAmount.length();

                    amountInput.setSelection(cursorPos + startOffset);
                }
                amountInput.addTextChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                // The watcher is reattached on failure too; otherwise one bad edit would leave the
                // field permanently unformatted.
                amountInput.addTextChangedListener(this);
            }
            // Runs on every edit, including when the field is cleared, so the figures reset to
            // zero.
            updateAmounts();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private void updateAmounts() {
        balanceSymbolText.setText((prefs.getString("fiat_unicode")));
        totalSymbolText.setText((prefs.getString("fiat_unicode")));
        // Empty or exactly "0" input shows zeros and skips parsing; any other text is parsed after
        // the commas are removed.
        if (!amountInput.getText().toString().trim().isEmpty() && !amountInput.getText().toString().trim().equals("0"))  {
            double balance = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
            String fees = getIntent().getStringExtra("FEE");
            // The fee is FEE percent of the amount, and tax is 18% of that fee. For example, with
            // amount 1,000 and FEE "2", the fee is 20 and the tax 3.6, so balanceText shows 23.6
            // and the total is 976.4.
            double percent = (Double.parseDouble(fees) / 100) * balance;
            double gst = 0.18 * percent;
            double totalWithFee = percent + gst;
            balanceText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(""+totalWithFee,fiatCurrency)));
            // The total is the entered amount minus the fee and its tax, which is the net amount
            // the deposit yields.
            double total = (Double.parseDouble(amountInput.getText().toString().replace(",", ""))) - totalWithFee;
            totalText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(""+total,fiatCurrency)));
        } else {
            balanceText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount("0", fiatCurrency)));
            totalText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount("0",fiatCurrency)));
        }
    }
    private boolean validateAmount() {
        // A null Editable fails without setting an error message.
        if (amountInput.getText() == null) {
            return false;
        } else if (amountInput.getText().toString().trim().isEmpty()) {
            inputLayout.setError(getResources().getString(R.string.staticEnterINR_error));
            requestFocusView(amountInput);
        } else if (Double.parseDouble(amountInput.getText().toString().replace(",", "")) <= 0.0) {
            inputLayout.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            requestFocusView(amountInput);
        } else {
            // On success, the error state is turned off entirely rather than just cleared.
            inputLayout.setErrorEnabled(false);
            return true;
        }

        return false;
    }

    /**
     * Appends one page of rows to the shared list without clearing it, so successive pages
     * accumulate until onResume resets them.
     */
    public void showTransactions(TransactionResponseModel response) {
        for (int i = 0; i < response.getData().size(); i++) {
            if (response.getData().get(i).getFiat_transactions() != null) {
                // Rows are kept only when their payment type matches the screen title: the wallet
                // title keeps types containing "MOBIKWIK_NET_BANKING", and the PG title keeps
                // types containing "MOBIKWIK_PG". A page can therefore add zero rows while still
                // re-enabling loading.
                if ((getIntent().getStringExtra("title").equals(getResources().getString(R.string.lblMobikwikWallet)) &&
                        response.getData().get(i).getFiat_transactions().getPayment_type().toUpperCase().contains("MOBIKWIK_NET_BANKING")) ||
                        (getIntent().getStringExtra("title").equals(getResources().getString(R.string.lblStringPG)) &&
                                response.getData().get(i).getFiat_transactions().getPayment_type().toUpperCase().contains("MOBIKWIK_PG"))) {
                    transactions.add(response.getData().get(i));

                }
            }
        }
        transactionAdapter.notifyDataSetChanged();
        // Loading is re-enabled only here, once a page has been applied.
        canLoadMore = true;
        // The empty label reflects the whole accumulated list, not just the page that was just
        // received.
        if (transactions.size() == 0) {
            noOrderLabel.setVisibility(View.VISIBLE);
        } else {
            noOrderLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleDialogResult(boolean actionPerformed, int dialogCaseCode) {
        // Codes 555 and 426 go to the superclass with actionPerformed forced to true, whatever the
        // dialog reported.
        if (dialogCaseCode == 555 || dialogCaseCode == 426) {
            super.handleDialogResult(true, dialogCaseCode);
            return;
        }
        // After the verification dialog closes, the screen finishes with MESSAGE "done"; code 200
        // does the same with "moveToRef". Other codes leave the screen open.
        if (dialogCaseCode == 706) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "done");
            setResult(744, intent);
            finish();
        }
        if (dialogCaseCode == 200) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "moveToRef");
            setResult(744, intent);
            finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From request code 999, only "logout" and "quit" are forwarded unchanged; any other
        // message keeps this screen open.
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent walletIntent = new Intent();
                    walletIntent.putExtra("MESSAGE", "logout");
                    setResult(744, walletIntent);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitIntent = new Intent();
                    quitIntent.putExtra("MESSAGE", "quit");
                    setResult(744, quitIntent);
                    finish();
                    break;
            }
        }
        // Results from history (745), 101 and the payment screen (800) forward "logout" unchanged,
        // while "proceed", "done" and "quit" are all reported upward as "done".
        if (requestCode == 745 || requestCode == 101 || requestCode == 800) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent walletIntent = new Intent();
                    walletIntent.putExtra("MESSAGE", "logout");
                    setResult(744, walletIntent);
                    finish();
                    break;
                // These three labels share one branch, so the caller cannot tell a completed
                // payment from a quit by MESSAGE alone.
                case "proceed":
                case "done":
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitIntent = new Intent();
                    quitIntent.putExtra("MESSAGE", "done");
                    setResult(744, quitIntent);
                    finish();
                    break;

            }
        }
    }
}
