/*
 * Lets a user request a fiat deposit through one of two channels chosen by the SLUG intent extra.
 * The value UBA selects the bank-transfer headers, notes and account list and a channel whose name
 * contains BANK; any other value selects the IMPS/UPI variant. onCreate reads the payment currency
 * and channel definitions from preference strings, and onResume loads the company account pages
 * and wires the button and keyboard Done action. Both of those inputs lead to submitDeposit, which
 * checks the amount and verification flag before postDeposit sends the request. Dialog and
 * child-activity replies become a 744 result with a MESSAGE extra, and each exit this class
 * performs first stores goingToOtherActivity as true.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.adapter.BankAccountsPagerAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.CompanyBankResponseModel;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.Organization;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InrDepositActivity extends BundleActivity {

    LinearLayout addWithdrawPage, accountTypeLayout, inrHeader, inrHeaderSecond;
    boolean isBusy = false;
    /**
     * Set in onCreate from the deposit_channels preference. It stays null when no channel name
     * matches or the JSON fails before a match, and postDeposit then shows an error snackbar
     * instead of sending.
     */
    ChannelsResponse depositChannel;
    private Toast toast3;

    TextViewWithDinFont toolbarTitle, balanceText, balanceSymbolText;
    EditTextViewWithDinFont amountInput;
    TextInputLayout amountLayout;
    ButtonWithDinFont addWithdrawButton;
    Toolbar toolbar;
    LinearLayout bankLayout;
    LinearLayout accountNameLayout;
    Drawable backIcon;
    private BankAccountsPagerAdapter bankPagerAdapter;
    private ViewPager bankPager;
    private WormDotsIndicator bankDotsIndicator;
    /**
     * Read from the isverified extra and defaults to true when the extra is absent; false makes
     * submitDeposit show the verification dialog instead of posting.
     */
    boolean isVerified;
    /**
     * Upper-cased primary fiat of the first organization in platform_info. It selects the input
     * filter, formats the balance and limits, and is sent as payment_coin.
     */
    String paymentCoin;

    /**
     * Hides the keyboard first; if validation then fails, focusAndShowKeyboard brings the keyboard
     * back on the amount field.
     */
    private void submitAmount(View view) {
        hideKeyboard();
        submitDeposit();
    }

    /**
     * Starts the reference guide with request code 745. onActivityResult turns its logout, quit or
     * proceed reply into this screen's own 744 result.
     */
    private void openGuidelines(View view) {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(this, ReferenceGuide.class);
        intent.putExtra("show_passcode", "false");
        this.startActivityForResult(intent, 745);
    }

    /**
     * Treats the keyboard Done action like the add button. Returning true consumes Done, and any
     * other action returns false so the default handling runs.
     */
    private boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            submitDeposit();
            return true;
        }
        return false;
    }

    /**
     * An invalid amount shows a field error and stops before the verification check, so the
     * unverified dialog (code 706) appears only for a valid amount. handleDialogResult later
     * closes the screen for that code.
     */
    private void submitDeposit() {
        if (!validateAmount()) {
            return;
        }
        if (!isVerified) {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, 706);
            return;
        }
        postDeposit();
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void focusAndShowKeyboard(View thisView) {
        if (thisView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The visible title comes from the title extra through the custom toolbar TextView. The
        // action bar's own title is blanked below so the text doesn't appear twice.
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The stock back arrow is tinted with the accent colour using SRC_ATOP and set as the up
        // indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Commas are stripped before parsing, so formatted text like 1,500 reads as 1500 and passes,
     * while 0.00 parses to 0.0 and fails with the greater-than-zero error. A null Editable returns
     * false with no error shown. On success the error slot is disabled, not just cleared.
     */
    private boolean validateAmount() {
        if (amountInput.getText() == null) {
            return false;
        }
        if (amountInput.getText().toString().trim().isEmpty()) {
            amountLayout.setError(getResources().getString(R.string.staticEnterINR_error));
            focusAndShowKeyboard(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().replace(",","")) <= 0) {
            amountLayout.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusAndShowKeyboard(amountInput);
            return false;
        }

        amountLayout.setErrorEnabled(false);
        return true;
    }

    private void postDeposit() {
        if (depositChannel == null) {
            Snackbar.make(addWithdrawPage,
                getResources().getString(R.string.somethingWentWrong_error),
                Snackbar.LENGTH_LONG).show();
            return;
        }
        // Blocks every touch on the window while the request runs, so the button can't send a
        // second deposit. Both callbacks clear the flag and hide the loader.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);

        HashMap<String, String> requestParams = new HashMap<>();
        if (amountInput.getText() != null) {
            // Removes the commas added by the display formatting, so the server receives a plain
            // number.
            requestParams.put("amount", amountInput.getText().toString().replace(",",""));
        }
        requestParams.put("payment_coin", paymentCoin);
        // The channel name comes from the entry matched in onCreate, so the BANK or IMPS/UPI
        // choice there decides where the deposit goes.
        requestParams.put("channel_name", depositChannel.getName());
        Call<GenericResponseModel> sellPostCall = apiService.depositFiat(
            "Bearer " + prefs.getString("authorized_oauth_token"), requestParams);

        sellPostCall.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call,
                Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A false result from the inherited handleErrorCode ends processing here; the
                // status-specific handling below runs only when it returns true.
                if (!handleErrorCode(response.code())) {
                    return;
                }

                // On 200 or 201 the server message is shown with the status as the dialog code,
                // which handleDialogResult maps to the depo_ref result.
                if ((response.code() == 200) || (response.code() == 201)) {
                    DialogUtils.showMessage(response.body().getMessage(), InrDepositActivity.this,
                        response.code());
                } else {
                    switch (response.code()) {
                        // A 422 body is read as error.errors, an object that maps field names to
                        // message arrays. Names are walked from last to first, and only an amount
                        // entry is shown, using its first message, on the amount field. Other
                        // fields produce no visible message, and any parse failure shows the
                        // generic snackbar.
                        case 422:
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                JSONArray names = jsonObject.getJSONObject("error")
                                    .getJSONObject("errors").names();
                                assert names != null;
                                for (int index = names.length() - 1; index >= 0; index--) {
                                    if (names.getString(index).equals("amount")) {
                                        amountLayout.setError(
                                            jsonObject.getJSONObject("error")
                                                .getJSONObject("errors")
                                                .getJSONArray(names.getString(index)).get(0)
                                                .toString());
                                        focusAndShowKeyboard(amountInput);
                                    }
                                }
                            } catch (Exception e) {
                                Snackbar
                                    .make(addWithdrawPage,
                                        getResources()
                                            .getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                            break;
                        // Any other status shows error.message from the body in a dialog keyed by
                        // the status code. A body without that path falls back to the generic
                        // snackbar.
                        default:
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                String msg = jsonObject.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(msg, InrDepositActivity.this, response.code());
                            } catch (Exception e) {
                                Snackbar
                                    .make(addWithdrawPage,
                                        getResources()
                                            .getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Network or conversion failure: the touch block and loader are undone, as in
                // onResponse, before the generic error appears.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);
                Snackbar.make(addWithdrawPage,
                    getResources().getString(R.string.somethingWentWrong_error),
                    Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gives callers holding this activity access to its preference store.
     */
    public PreferenceStore getDepositContext() {
        return prefs;
    }

    /**
     * Called from every onResume, so the account pages are fetched again each time the screen
     * returns to the foreground. The SLUG extra picks the bank or IMPS account endpoint, matching
     * the channel chosen in onCreate.
     */
    public void loadBankAccounts() {
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        Call<CompanyBankResponseModel> bankCall;
        if (getIntent().getStringExtra("SLUG").equals("UBA")) {
            bankCall = apiService
                .getCompanyBankAccounts("Bearer " + prefs.getString("authorized_oauth_token"));
        } else {
            bankCall = apiService
                .getCompanyImpsAccounts("Bearer " + prefs.getString("authorized_oauth_token"));
        }
        bankCall.enqueue(new Callback<CompanyBankResponseModel>() {
            @Override
            public void onResponse(Call<CompanyBankResponseModel> call,
                Response<CompanyBankResponseModel> response) {
                loader.setVisibility(View.GONE);
                // Non-2xx responses only hide the loader and leave the pager as it was.
                if ((response.code() == 200) || (response.code() == 201)) {
                    // Set the pagerAdapter that provides one page per bank account.
                    bankPager.setOffscreenPageLimit(response.body().getBank_accounts().size() - 1);
                    bankPager.setCurrentItem(0);
                    bankPagerAdapter = new BankAccountsPagerAdapter(getSupportFragmentManager(),
                        response.body().getBank_accounts());
                    bankPager.setAdapter(bankPagerAdapter);
                    bankDotsIndicator.setViewPager(bankPager);
                    // The dots are made visible only when there is more than one account; this
                    // code never shows them otherwise.
                    if (response.body().getBank_accounts().size() > 1) {
                        bankDotsIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyBankResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Snackbar
                    .make(addWithdrawPage, getResources().getString(R.string.server_error),
                        Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Reformats the amount after every edit and keeps the cursor at the same spot relative to the
     * text's end.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do Nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do Nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            amountLayout.setError(null);
            // The cursor and the pre-edit text are captured before any rewrite, so the length
            // change can be applied to the cursor afterward.
            int cursor = amountInput.getSelectionEnd();
            if (amountInput.getText() != null) {
                String text = amountInput.getText().toString();
                try {
                    // The watcher detaches itself while it calls setText, because each setText
                    // would otherwise re-enter afterTextChanged. Every path, including the catch,
                    // attaches it again.
                    amountInput.removeTextChangedListener(this);
                    String value = amountInput.getText().toString();
                    if (!value.equals("")) {
                        // A leading dot becomes 0., so typing . gives 0.; a leading zero not
                        // followed by a dot clears the field, so 05 becomes empty. Both checks
                        // test value, the text as it was before either rewrite.
                        if (value.startsWith(".")) {
                            amountInput.setText("0.");
                        }
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            amountInput.setText("");
                        }
                        // Commas are stripped and then reinserted by formatWithCommas, so the
                        // grouping is rebuilt from the digits wherever the user typed.
                        String str = amountInput.getText().toString().replaceAll(",", "");
                        amountInput.setText(DecimalInputFilter.formatWithCommas(str));
                        // If formatting turns 1234 with the cursor at 4 into a five-character
                        // string, lengthDiff is 1 and the cursor moves to 5, still after the last
                        // digit.
                        int lengthDiff = amountInput.getText().toString().length() - text.length();
                        amountInput.setSelection(cursor + lengthDiff);
                    }
                    amountInput.addTextChangedListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    amountInput.addTextChangedListener(this);
                }
            }
        }
    };

    static {

        // Runs once when the class loads, before any instance exists, and enables AppCompat vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Uses the focused view for the window token; with no focused view, nothing is hidden.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleDialogResult(boolean positive, int resultCode) {
        // Codes 555 and 426 are handled by the base activity.
        if (resultCode == 555 || resultCode == 426) {
            // The positive flag is forced to true when these codes are passed to the base class.
            super.handleDialogResult(true, resultCode);
            return;
        }
        // 706 comes from the verification dialog in submitDeposit, and the screen closes with
        // MESSAGE done.
        if (resultCode == 706) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "done");
            setResult(744, i);
            finish();
        }

        // 200 and 201 come from the success dialog in postDeposit. It returns ACTION "depo_ref"
        // with an empty MESSAGE.
        if (resultCode == 200 || resultCode == 201) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            i.putExtra("ACTION", "depo_ref");
            setResult(744, i);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 999 only logout and quit close the screen; any other message keeps it open.
        if (requestCode == 999) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i1 = new Intent();
                    i1.putExtra("MESSAGE", "logout");
                    setResult(744, i1);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i2 = new Intent();
                    i2.putExtra("MESSAGE", "quit");
                    setResult(744, i2);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 745
            || requestCode == 101 || requestCode == 800) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i1 = new Intent();
                    i1.putExtra("MESSAGE", "logout");
                    setResult(744, i1);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i2 = new Intent();
                    i2.putExtra("MESSAGE", "quit");
                    setResult(744, i2);
                    finish();
                    break;
                case "proceed":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i3 = new Intent();
                    i3.putExtra("MESSAGE", "done");
                    setResult(744, i3);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns 744 with an empty MESSAGE and no ACTION, the same result as the toolbar up
        // button.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(744, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        isVerified = this.getIntent().getBooleanExtra("isverified", true);
        Gson jsonParser = new Gson();
        // platform_info is passed through JSONObject so malformed JSON becomes null. Gson returns
        // null for a null string, and paymentCoin is then not assigned here.
        String platformResponseString = prefs.getString("platform_info");
        PlatformResponse platformResponseObject = null;
        try {
            JSONObject platformData = new JSONObject(platformResponseString);
            platformResponseString = platformData.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            platformResponseString = null;
        }
        platformResponseObject = jsonParser
            .fromJson(platformResponseString, PlatformResponse.class);
        if (platformResponseObject != null) {
            List<Organization> organizationList = platformResponseObject.getOrganization();
            // Only the first organization's primary fiat is used.
            paymentCoin = organizationList.get(0).getPrimary_fiat().toUpperCase();
        }

        setupToolbar();

        addWithdrawPage = findViewById(R.id.addInrWithdrawPage);
        accountTypeLayout = findViewById(R.id.ACCOUNT_TYPE);
        inrHeader = findViewById(R.id.idInrHeader);
        inrHeaderSecond = findViewById(R.id.idInrHeader2);
        bankPager = findViewById(R.id.bank_pager);
        bankDotsIndicator = findViewById(R.id.banks_indicator);


        // Exactly one of the two headers is visible. The other is INVISIBLE, not GONE, so it still
        // takes up layout space.
        if (getIntent().getStringExtra("SLUG").equals("UBA")) {
            inrHeader.setVisibility(View.VISIBLE);
            inrHeaderSecond.setVisibility(View.INVISIBLE);
        } else {
            inrHeader.setVisibility(View.INVISIBLE);
            inrHeaderSecond.setVisibility(View.VISIBLE);
        }

        balanceText = findViewById(R.id.balanceText);
        balanceSymbolText = findViewById(R.id.balanceTextSymbol);
        // The balance shows the fiat_unicode symbol and the INR_BAL extra, formatted for
        // paymentCoin.
        balanceSymbolText.setText(prefs.getString("fiat_unicode"));
        balanceText.setText(DialogUtils.toDisplayString(
            DialogUtils.formatAmount(getIntent().getStringExtra("INR_BAL"), paymentCoin)));
        bankLayout = findViewById(R.id.bankLyt);
        addWithdrawButton = findViewById(R.id.idBtnAddWithdraw);
        amountInput = findViewById(R.id.idetxtAddWithdraw);
        accountNameLayout = findViewById(R.id.txtAccountNameLayout);
        // The watcher is attached once here; onResume sets only the click and editor listeners.
        amountInput.addTextChangedListener(amountWatcher);
        amountLayout = findViewById(R.id.input_layout_amtIAW);
        TextView noteForDeposit = findViewById(R.id.noteTxtView1);
        TextView noteForDeposit2 = findViewById(R.id.noteTxtView2);

        String note;
        if (getIntent().getStringExtra("SLUG").equals("UBA")) {
            // Quantity 1 selects the singular plural form. The coloured REFERENCE NUMBER markup is
            // its format argument and is rendered by Html.fromHtml below.
            note = getResources()
                .getQuantityString(R.plurals.lblNoteForInrDepo, 1,
                    "<font color='#51ac9e'><u><b>REFERENCE NUMBER</b></u></font>");
            noteForDeposit.setText(Html.fromHtml(getResources().getString(R.string.lblInrDepo)));
        } else {
            note = getResources()
                .getQuantityString(R.plurals.lblNoteForInrDepoIMPS, 1,
                    "<font color='#51ac9e'><u><b>REFERENCE NUMBER</b></u></font>");
            noteForDeposit.setText(
                Html.fromHtml(getResources().getString(R.string.lblInrDepoIMPS)));
        }
        noteForDeposit2.setText(Html.fromHtml(note));

        // Tapping the second note opens the reference guide through openGuidelines.
        noteForDeposit2.setOnClickListener(this::openGuidelines);

        // INR uses DecimalInputFilter and any other currency uses CryptoDigitsFilter, both built
        // with 0. LengthFilter caps the field at 9 characters of displayed text, and that cap also
        // applies to the watcher's formatted setText.
        if (paymentCoin.equals("INR")) {
            amountInput.setFilters(new InputFilter[]{
                new DecimalInputFilter(Integer.parseInt(String.valueOf(0))),
                new InputFilter.LengthFilter(9)});
        } else {
            amountInput.setFilters(new InputFilter[]{
                new CryptoDigitsFilter(Integer.parseInt(String.valueOf(0))),
                new InputFilter.LengthFilter(9)});
        }

        try {
            // Channels come from the deposit_channels preference as a JSON array and are matched
            // by upper-cased name: BANK for UBA, IMPS/UPI otherwise. The loop doesn't stop at a
            // match, so the last matching entry wins. A parse error is logged, and if it happens
            // before any match, depositChannel stays null.
            JSONArray channels = new JSONArray(prefs.getString("deposit_channels"));
            for (int i = 0; i < channels.length(); i++) {
                if (getIntent().getStringExtra("SLUG").equals("UBA")) {
                    if (channels.getJSONObject(i).getString("name").toUpperCase().contains("BANK")) {
                        depositChannel = new Gson()
                            .fromJson(channels.getJSONObject(i).toString(), ChannelsResponse.class);

                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        // For the bank channel, the label shows the minimum and maximum deposit
                        // with the fiat symbol, joined by an HTML line break.
                        noteLblOnDepoAndWithdraw.setText(Html.fromHtml(getResources().getString(R.string.minDepositAmount) + ": "
                            + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(depositChannel.getMinimum_deposit().getMin_inr_deposit(), paymentCoin) + "<br/>"
                            + getResources().getString(R.string.maxDepositAmount) + ": " + prefs.getString("fiat_unicode")
                            + DialogUtils.formatAmount(depositChannel.getMaximum_deposit().getMax_inr_deposit(), paymentCoin)));
                    }
                } else {
                    if (channels.getJSONObject(i).getString("name").toUpperCase().contains("IMPS/UPI")) {
                        depositChannel = new Gson()
                            .fromJson(channels.getJSONObject(i).toString(), ChannelsResponse.class);

                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        // For IMPS/UPI the limits label is hidden but keeps its space.
                        noteLblOnDepoAndWithdraw.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Up gives the same 744 result as onBackPressed, after hiding the keyboard, and
            // returns true so the base class doesn't handle it as well.
            case android.R.id.home:
                hideKeyboard();
                prefs.putString("goingToOtherActivity", "true");
                Intent i1 = new Intent();
                i1.putExtra("MESSAGE", "");
                setResult(744, i1);
                finish();
                return true;
            case R.id.action_transactions:
                // The history path follows the SLUG, and the reply comes back under 745 to
                // onActivityResult. This case breaks and falls through to super instead of
                // returning true.
                Intent intent = new Intent(this, INRTransactionsHistory.class);
                intent.putExtra("path", getIntent().getStringExtra("SLUG").equals("UBA") ?
                    "FIAT_DEPOSIT_BANK" : "FIAT_DEPOSIT_BANK_IMPS");
                intent.putExtra("show_passcode", "false");
                intent.putExtra("selectedCoin", paymentCoin);
                prefs.putString("goingToOtherActivity", "true");
                startActivityForResult(intent, 745);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels toast3 only when it has been assigned.
        if (toast3 != null) {
            toast3.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account pages reload on each resume. Setting the click and editor listeners again
        // replaces the earlier ones rather than adding more.
        loadBankAccounts();
        addWithdrawButton.setOnClickListener(this::submitAmount);

        amountInput.setOnEditorActionListener(this::onEditorAction);
    }
}
