/*
 * Collects a fiat deposit amount, plus a UPI address when the SLUG extra is S_UPI, and posts it to
 * createSafexDeposit with the organization's primary fiat and the matching deposit channel.
 * onCreate reads platform_info and deposit_channels from prefs to set fiatCode and channel, then
 * sets input filters, logo and field visibility from SLUG. onResume attaches the button and
 * keyboard Done handlers, which both run hideKeyboard and then attemptSubmit. A 200 or 201 reply
 * opens InrDepositSafexBridge with request 1099. Results from that screen and from the transaction
 * history screen are passed back to this screen's caller as result code 744 with a MESSAGE extra.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CryptoDigitsFilter;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InrDepositSafeXActivity extends BundleActivity {
    TextInputLayout vpaLayout, amountLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle, balanceText, balanceSymbol;
    Drawable backIcon;
    EditTextViewWithDinFont vpaInput, amountInput;
    RelativeLayout rootLayout;
    ChannelsResponse channel;
    boolean isVerified;
    ButtonWithDinFont depositButton;
    ImageView logoView;
    String fiatCode;

    /**
     * Keeps the amount field in canonical form on every edit. A leading "." becomes "0.", and a
     * leading zero not followed by "." empties the field. The remaining digits are then
     * reformatted with thousands separators, and the cursor is shifted by the change in length.
     * For example, if reformatting makes the text one character longer (4 to 5 characters), a
     * cursor at 4 moves to 5.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the amount clears both field errors, including errors shown from a 422
            // reply.
            vpaLayout.setError(null);
            amountLayout.setError(null);
            int cursorPosition = amountInput.getSelectionEnd();

            if (amountInput.getText() != null) {
                String oldString = amountInput.getText().toString();
                try {


                    // Detached while this method calls setText, because each setText would
                    // otherwise re-enter afterTextChanged and recurse.
                    amountInput.removeTextChangedListener(this);
                    String value = amountInput.getText().toString();


                    if (!value.equals("")) {
                        if (value.startsWith(".")) {
                            amountInput.setText("0.");
                        }
                        // Tests the text as it was before the ".", so ".5" becomes "0." and is not
                        // then cleared by this check.
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            amountInput.setText("");

                        }
                        // Reformat the amount and keep the cursor at the same relative position
                        String str = amountInput.getText().toString().replaceAll(",", "");
                        if (!value.equals("")) {
                            amountInput.setText(DecimalInputFilter.formatWithCommas(str));
                        }
                        // The cursor shift uses oldString, the text before any rewrite in this
                        // call.
                        amountInput.setSelection(((cursorPosition + amountInput.getText().toString().length()) - oldString.length()));
                    }

                    // Re-attached only after all setText calls are done, so later user edits are
                    // formatted again.
                    amountInput.addTextChangedListener(this);


                } catch (Exception ex) {
                    ex.printStackTrace();

                    // Re-attached on failure as well; otherwise one exception would switch
                    // formatting off for the rest of the screen's life.
                    amountInput.addTextChangedListener(this);
                }
            }
        }
    };

    /**
     * Handles only the Done action and returns true for it, so the keyboard does not act on it
     * further. Any other action returns false.
     */
    private boolean onEditorActionSubmit(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            hideKeyboard();
            attemptSubmit();
            return true;
        }

        return false;
    }

    /**
     * Checks run in a fixed order: the UPI address (S_UPI only), then the amount, then
     * verification. Each failed check returns early, so only one error is raised per attempt. An
     * unverified account gets a message with code 706 instead of a request. handleDialogResult
     * handles code 706 by finishing with MESSAGE "done".
     */
    private void attemptSubmit() {
        if (getIntent().getStringExtra("SLUG").equals("S_UPI")) {
            if (!validateUpiAddress()) {
                return;
            }
        }

        if (!validateAmount()) {
            return;
        }

        if (!isVerified) {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, 706);
        } else
            submitDeposit();



    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Uses the "title" extra as the title text and shows a back arrow tinted with colorAccent. The
     * action bar's own title is set to empty so the text is not shown twice.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * A null Editable fails without showing an error. Blank text and values of zero or less show
     * an error and move focus to the field. Commas are removed before parsing, so "1,500" is read
     * as 1500.0; "0." parses to 0.0 and is rejected. On success the error slot is disabled, which
     * removes any earlier message.
     */
    private boolean validateAmount() {
        if (amountInput.getText() == null) {
            return false;
        }

        if (amountInput.getText().toString().trim().isEmpty()) {
            amountLayout.setError(getResources().getString(R.string.staticEnterINR_error));
            focusAndShowKeyboard(amountInput);
            return false;
        }
        Double bal = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
        if (bal <= 0) {
            amountLayout.setError(getResources().getString(R.string.staticEnterINRGreater_error));
            focusAndShowKeyboard(amountInput);
            return false;
        }
        amountLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Requires only non-blank text after trimming; the address format is not checked here.
     */
    private boolean validateUpiAddress() {
        if (vpaInput.getText() == null) {
            return false;
        }

        if (vpaInput.getText().toString().trim().isEmpty()) {
            vpaLayout.setError(getResources().getString(R.string.staticEnterUPI_error));
            focusAndShowKeyboard(vpaInput);
            return false;
        }
        vpaLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Blocks touches and shows the loader until a callback runs, so a second submit cannot be sent
     * while one is in flight. The form sends amount and vpa_address with commas removed, plus
     * payment_coin (fiatCode) and channel_name. vpa_address is included only for S_UPI. The bearer
     * token is read from prefs at the moment of the call.
     */
    private void submitDeposit() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);
        HashMap<String, String> options = new HashMap<String, String>();
        if (amountInput.getText() != null) {
            options.put("amount", amountInput.getText().toString()
                    .replace(",", ""));
        }
        if (getIntent().getStringExtra("SLUG").equals("S_UPI")) {
            if (vpaInput.getText() != null) {
                options.put("vpa_address", vpaInput.getText().toString()
                        .replace(",", ""));
            }
        }

        options.put("payment_coin", fiatCode);
        options.put("channel_name", channel.getName());


        apiService.createSafexDeposit("Bearer " + prefs.getString("authorized_oauth_token"), options).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                // Both callbacks restore touch input and hide the loader before anything else, so
                // every outcome unlocks the screen.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false, nothing more is done with this reply.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    openDepositBridge(response.body());
                } else if (response.code() == 422) {

                    // For a 422 reply, walks the keys of error.errors from last to first. Only the
                    // "amount" key is shown: its first message goes under the amount field and the
                    // field takes focus. Other keys are ignored. Any parse failure falls back to a
                    // generic snackbar.
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        JSONArray keys = jObjError.getJSONObject("error").getJSONObject("errors").names();
                        assert keys != null;
                        for (int i = keys.length() - 1; i >= 0; i--) {

                            if (keys.getString(i).equals("amount")) {
                                amountLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(i)).get(0).toString());
                                focusAndShowKeyboard(amountInput);

                            }


                        }
                    } catch (Exception e1) {


                        Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // Any other value shows error.message in a dialog whose code is response.code().
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());


                        DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), InrDepositSafeXActivity.this, response.code());

                    } catch (Exception e) {


                        Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                // Transport failures, where no HTTP reply arrived, all show the same generic
                // snackbar.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);

                Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Hides the keyboard using the window token of the focused view, and does nothing when no view
     * has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {

            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the reply as an extra named "response", which the bridge reads with
     * getSerializableExtra. The amount is sent as an int after commas are removed, so "2,500"
     * becomes 2500. Request code 1099 routes the bridge's result to the first branch of
     * onActivityResult.
     */
    private void openDepositBridge(GenericResponseModel response) {
        Intent intent = new Intent(InrDepositSafeXActivity.this, InrDepositSafexBridge.class);
        intent.putExtra("response", response);
        String strValue = amountInput.getText().toString()
                .replace(",", "");
        int amount = Integer.parseInt(strValue.trim());

        intent.putExtra("amount", amount);
        startActivityForResult(intent, 1099);

    }

    /**
     * Button path; it matches the keyboard Done path in onEditorActionSubmit.
     */
    private void onSubmitClicked(View v) {
        hideKeyboard();
        attemptSubmit();
    }

    /**
     * Codes 555 and 426 go to the parent class with result forced to true. 706, the code
     * attemptSubmit uses for the verification message, finishes with MESSAGE "done". 200, the code
     * of the success dialog built in onActivityResult, finishes with an empty MESSAGE. Other
     * codes, such as 422 from the failure dialog, leave the screen open so the user can retry.
     */
    @Override
    public void handleDialogResult(boolean result, int code) {
        if (code == 555 || code == 426) {
            super.handleDialogResult(true, code);
        }


        if (code == 706) {


            // Each exit path in this class sets goingToOtherActivity to "true" before setResult
            // and finish.
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "done");
            setResult(744, intent);
            finish();
        }

        if (code == 200) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(744, intent);
            finish();
        }
    }


    /**
     * Requests 999 and 1099 (the bridge) can show a dialog or close the screen. "success" shows
     * the paymentID in a dialog with code 200, "fail" shows the Error extra with code 422, and
     * "logout" and "quit" are passed straight back with result 744. Requests 745, 101 and 800
     * handle "logout", "proceed" (sent on as "done") and "quit". A MESSAGE matching no case does
     * nothing; the bridge's back and home paths send "", so the deposit form stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 || requestCode == 1099) {
            switch (data.getStringExtra("MESSAGE")) {
                case "success":
                    DialogUtils.showMessage("Transaction is Successful, with payment id " + data.getStringExtra("paymentID"), InrDepositSafeXActivity.this, 200);
                    break;
                case "fail":
                    DialogUtils.showMessage(data.getStringExtra("Error"), InrDepositSafeXActivity.this, 422);
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(744, intent);
                    finish();
                    break;
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE", "quit");
                    setResult(744, intent1);
                    finish();
                }
                break;
            }

        } else if (requestCode == 745 || requestCode == 101 || requestCode == 800) {


            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(744, intent);
                    finish();
                    break;
                case "proceed":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE", "done");
                    setResult(744, intent1);
                    finish();

                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent3 = new Intent();
                    intent3.putExtra("MESSAGE", "quit");
                    setResult(744, intent3);
                    finish();
                    break;

            }
        }

    }


    /**
     * Returns result 744 with an empty MESSAGE. The home button in onOptionsItemSelected does the
     * same.
     */
    @Override
    public void onBackPressed() {

        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(744, intent);
        finish();
    }

    /**
     * fiatCode has to be set before the balance text, channel limits and input filters that use
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_safex);
        // A missing "isverified" extra counts as verified.
        isVerified = getIntent().getBooleanExtra("isverified", true);
        String platformJson = null;
        com.google.gson.Gson parser = new com.google.gson.Gson();
        try {

            // If platform_info does not parse, platformJson stays null, Gson returns null for it,
            // and fiatCode is left unset.
            JSONObject p = new JSONObject(prefs.getString("platform_info"));
            platformJson = p.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse res = parser.fromJson(platformJson, PlatformResponse.class);
        if (res != null) {
            // Only the first organization's primary fiat is used, upper-cased so it can be
            // compared with "INR" below.
            fiatCode = res.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }
        setupToolbar();
        rootLayout = findViewById(R.id.addInrWithdrawPage);
        vpaInput = findViewById(R.id.txtVPAAddress);
        vpaLayout = findViewById(R.id.input_layout_vpa_address);
        balanceText = findViewById(R.id.balanceText);
        balanceSymbol = findViewById(R.id.balanceTextSymbol);
        balanceSymbol.setText(prefs.getString("fiat_unicode"));
        // INR_BAL is formatted for fiatCode; the currency symbol comes from fiat_unicode in prefs.
        balanceText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(getIntent().getStringExtra("INR_BAL"), fiatCode)));
        depositButton = findViewById(R.id.idBtnAddWithdraw);
        amountInput = findViewById(R.id.idetxtAddWithdraw);
        amountInput.addTextChangedListener(amountWatcher);
        amountLayout = findViewById(R.id.input_layout_amtIAW);
        logoView = findViewById(R.id.appLogo);
        try {
            // Pick the deposit channel matching the selected payment method and show its limits
            JSONArray array = new JSONArray(prefs.getString("deposit_channels"));
            // Takes the first channel whose upper-cased name contains SAFEXPAY_UPI for S_UPI, or
            // SAFEXPAY_NB for S_NB, and stops at that match. The label shows its minimum and
            // maximum deposit on two lines joined by an HTML line break. With no match, or any
            // other SLUG, channel stays null and the label is unchanged.
            for (int i = 0; i < array.length(); i++) {
                if (getIntent().getStringExtra("SLUG").equals("S_UPI")) {
                    if (array.getJSONObject(i).getString("name").toUpperCase().contains("SAFEXPAY_UPI")) {
                        com.google.gson.Gson parser2 = new com.google.gson.Gson();
                        channel = parser2.fromJson(array.getJSONObject(i).toString(), ChannelsResponse.class);
                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        noteLblOnDepoAndWithdraw.setText(Html.fromHtml(getResources().getString(R.string.minDepositAmount) + ": " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(channel.getMinimum_deposit().getMin_inr_deposit(), fiatCode) + "<br/>" +
                                getResources().getString(R.string.maxDepositAmount) + ": " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(channel.getMaximum_deposit().getMax_inr_deposit(), fiatCode)));
                        break;
                    }
                } else if (getIntent().getStringExtra("SLUG").equals("S_NB")) {
                    if (array.getJSONObject(i).getString("name").toUpperCase().contains("SAFEXPAY_NB")) {
                        com.google.gson.Gson parser2 = new com.google.gson.Gson();
                        channel = parser2.fromJson(array.getJSONObject(i).toString(), ChannelsResponse.class);
                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        noteLblOnDepoAndWithdraw.setText(Html.fromHtml(getResources().getString(R.string.minDepositAmount) + ": " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(channel.getMinimum_deposit().getMin_inr_deposit(), fiatCode) + "<br/>" +
                                getResources().getString(R.string.maxDepositAmount) + ": " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(channel.getMaximum_deposit().getMax_inr_deposit(), fiatCode)));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The UPI logo and address field are shown only for S_UPI. Any other SLUG shows the
        // net-banking logo and hides the address field.
        if (getIntent().getStringExtra("SLUG").equals("S_UPI")) {
            logoView.setImageResource(R.drawable.safex_upi);
            vpaLayout.setVisibility(View.VISIBLE);
        } else {
            logoView.setImageResource(R.drawable.safex_nb);
            vpaLayout.setVisibility(View.GONE);
        }

        // INR amounts use DecimalInputFilter and any other fiat uses CryptoDigitsFilter; both are
        // given 0. Both also cap the text at 9 characters, and inserted commas count toward that
        // limit.
        if ("INR".equals(fiatCode)) {
            amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.parseInt(String.valueOf(0))), new InputFilter.LengthFilter(9)});

        } else {

            amountInput.setFilters(new InputFilter[]{new CryptoDigitsFilter(Integer.parseInt(String.valueOf(0))), new InputFilter.LengthFilter(9)});
        }

        vpaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the address field clears both field errors, in the same way as the
                // amount watcher.
                vpaLayout.setError(null);
                amountLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    /**
     * Home matches the back button. The transactions item opens the history screen for fiatCode
     * with request 745, whose logout, proceed and quit replies are handled in onActivityResult.
     * Its path is FIAT_DEPOSIT_BANK only when SLUG is "UBA"; for S_UPI and S_NB it is
     * FIAT_DEPOSIT_BANK_IMPS. The transactions item still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {

            hideKeyboard();
            prefs.putString("goingToOtherActivity", "true");
            Intent intent1 = new Intent();
            intent1.putExtra("MESSAGE", "");
            setResult(744, intent1);
            finish();


            return true;
        }


        if (id == R.id.action_transactions) {
            Intent intent = new Intent(InrDepositSafeXActivity.this, INRTransactionsHistory.class);
            intent.putExtra("path", getIntent().getStringExtra("SLUG").equals("UBA") ? "FIAT_DEPOSIT_BANK" : "FIAT_DEPOSIT_BANK_IMPS");
            intent.putExtra("show_passcode", "false");
            intent.putExtra("selectedCoin", fiatCode);
            prefs.putString("goingToOtherActivity", "true");
            startActivityForResult(intent, 745);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Listeners are set on each resume, and each setter replaces the previous listener rather than
     * adding another.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.depositButton.setOnClickListener(view -> onSubmitClicked(view));
        this.amountInput.setOnEditorActionListener((v, actionId, event) -> onEditorActionSubmit(v, actionId, event));
    }
}
