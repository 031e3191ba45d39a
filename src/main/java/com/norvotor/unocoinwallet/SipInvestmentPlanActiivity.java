/*
 * Lets the user set up, change or turn off a recurring purchase plan for the coin passed in the
 * "selectedCoin" extra, paid in a fiat currency read from the stored platform info. onCreate binds
 * the views and builds a Firebase price reference; onResume loads the saved plan and the
 * investment summary once and attaches a live price listener, which onPause removes again. The
 * period buttons and the weekly or monthly pickers set the shared period and day fields, and
 * submitPlan sends them with the typed amount. The fiat value of the crypto bought needs both the
 * summary response and a price snapshot, so whichever of the two arrives last fills it in. Leaving
 * the screen always returns result code 801 with a MESSAGE extra.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.CoinData;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.SBPInvestmentResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.Organization;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPAverage;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponse;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SipInvestmentPlanActiivity extends BundleActivity implements View.OnClickListener {

    static {
        // Lets AppCompat load vector drawables from resources for every instance of this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Default country for the Firebase price path; onCreate replaces it with the stored platform's
     * country or sets "IN" again.
     */
    String countryCode = "IN";
    SBPInvestmentResponse investmentResponse;
    /**
     * For WEEKLY this is a weekday, 1 for Monday through 7 for Sunday as weekdayName reads it; for
     * MONTHLY it is the day of the month. It is not sent for DAILY plans.
     */
    int day;
    Toolbar toolbar;
    TextView cryptoEquivalentText;
    /**
     * Most recent non-empty price snapshot from the Firebase listener; it stays null until the
     * first update arrives.
     */
    DataSnapshot latestSnapshot;
    ValueEventListener priceListener;
    private DatabaseReference priceRef;
    Drawable backIcon;
    GifImageView loader2;
    String paymentCoin = "INR";
    TextViewWithDinFont toolbarTitle;
    ImageView appLogo;
    TextViewWithDinFont titleText;
    /**
     * Set while a plan-details request is in flight; onResume uses it being non-null to reload
     * after a pause cancelled the request.
     */
    Call<SipDetailsResponse> detailsCall;
    /**
     * One of "DAILY", "WEEKLY" or "MONTHLY"; it changes as soon as a period button is tapped and
     * again when saved plan details load.
     */
    String period = "DAILY";
    LinearLayout pageLayout;
    TextInputLayout amountLayout;
    private EditTextViewWithDinFont amountEdit;
    TextViewWithDinFont avgPriceText;
    String selectedCoin;
    LinearLayout summaryLayout;
    TextView cryptoInvestedText;
    TextView inrInvestedText;
    TextView summaryLabel;
    ButtonWithDinFont confirmButton;
    ButtonWithDinFont disableButton;
    TextView historyLink;
    private ButtonWithDinFont dailyButton, weeklyButton, monthlyButton;
    private TextViewWithDinFont planMessage;
    GenericResponseModel lastResponse;
    /**
     * Saved plan from the server, or null when none has loaded; onClick uses it to preselect the
     * picker day only when the saved period matches the button tapped.
     */
    SipDetailsResponse details = null;
    /**
     * True until the first onResume has run.
     */
    boolean initialLoad = true;

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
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
     * Fetches the average purchase rate of the plan and shows it under a coin-specific label.
     * loadPlanDetails calls it only after a plan was found. Replies other than 200 or 201 leave
     * the text hidden.
     */
    private void loadAveragePrice() {
        Call<SBPAverage> tCall = ApiClient.create(getApplicationContext(), ApiService.class).getSbpAverage("Bearer " + prefs.getString("authorized_oauth_token"), selectedCoin, paymentCoin);
        tCall.enqueue(new Callback<SBPAverage>() {
            @Override
            public void onResponse(Call<SBPAverage> call, Response<SBPAverage> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Clearing the loader and touch block here lets this reply end the busy state in
                // the same way as the details reply that started it.
                if (response.code() == 200 || response.code() == 201) {
                    avgPriceText.setVisibility(View.VISIBLE);
                    String formattedValue;
                    // BTC uses one label string and every other coin uses the label stored under
                    // the ETH name. A null rate is shown as a plain "0" followed by the fiat code,
                    // without formatting.
                    if (selectedCoin.equals("BTC")) {
                        if (response.body().getAverage_sbp_rate() == null) {
                            formattedValue = getResources().getString(R.string.staticAvgPrice) + " 0 " + paymentCoin.toUpperCase();
                        } else {
                            formattedValue = DialogUtils.toDisplayString(DialogUtils.formatAmount((DialogUtils.roundAmount(response.body().getAverage_sbp_rate())), paymentCoin)) + " " + paymentCoin.toUpperCase();
                            formattedValue = getResources().getString(R.string.staticAvgPrice) + " " + formattedValue;
                        }

                    } else {
                        if (response.body().getAverage_sbp_rate() == null) {
                            formattedValue = getResources().getString(R.string.staticAvgPriceEth) + " 0 " + paymentCoin.toUpperCase();
                        } else {
                            formattedValue = DialogUtils.toDisplayString(DialogUtils.formatAmount((DialogUtils.roundAmount(response.body().getAverage_sbp_rate())), paymentCoin)) + " " + paymentCoin.toUpperCase();
                            formattedValue = getResources().getString(R.string.staticAvgPriceEth) + " " + formattedValue;
                        }
                    }

                    avgPriceText.setText(formattedValue);
                }
            }

            @Override
            public void onFailure(Call<SBPAverage> call, Throwable t) {
                Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    private void onDisableClick(View view) {
        disablePlan();
    }

    private void focusAmount(View view) {
        amountEdit.setFocusableInTouchMode(true);
        amountEdit.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onConfirmClick(View view) {
        submitPlan();
    }

    private void openHistory(View view) {
        Intent intent = new Intent(this, TransactionsHistory.class);
        intent.putExtra("path", "sbp");
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("selectedCoin", selectedCoin);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 745);
    }

    /**
     * Loads how much fiat and crypto the plan has spent and bought so far, and fills the summary
     * block. It runs in parallel with loadPlanDetails and does not touch the loader.
     */
    private void loadInvestmentSummary() {
        PreferenceStore pref = getPreferences();

        Call<SBPInvestmentResponse> call = ApiClient.create(getApplicationContext(), ApiService.class).getSbpInvestment("Bearer " + pref.getString("authorized_oauth_token"), selectedCoin);
        call.enqueue(new Callback<SBPInvestmentResponse>() {
            @Override
            public void onResponse(Call<SBPInvestmentResponse> call, Response<SBPInvestmentResponse> response) {

                // handleErrorCode comes from the base activity; when it returns false, nothing
                // here changes the screen.
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {

                    summaryLayout.setVisibility(View.VISIBLE);
                    // The "bought" label is the BTC one only for BTC; every other coin gets the
                    // ETH label.
                    if (selectedCoin.equals("BTC")) {
                        summaryLabel.setText(getResources().getString(R.string.staticBTCBought));
                    } else {
                        summaryLabel.setText(getResources().getString(R.string.staticETHBought));
                    }
                    // Stored so that updateCryptoEquivalent can multiply the crypto bought by
                    // later price updates.
                    investmentResponse = response.body();
                    inrInvestedText.setText(DialogUtils.formatAmount(response.body().getSbp_fiat(), paymentCoin));

                    // decimal places shown depend on the coin
                    switch (selectedCoin) {
                        case "USDT":
                        case "TRX":
                        case "XRP": {
                            // Locale.ROOT keeps a dot as the decimal separator whatever the device
                            // language, so "12.5" shows as "12.500000" for these three coins.
                            cryptoInvestedText.setText(String.format(Locale.ROOT, "%.6f", Double.parseDouble(response.body().getSbp_crypto())));
                            break;
                        }
                        case "HBAR": {
                            cryptoInvestedText.setText(String.format(Locale.ROOT, "%.2f", Double.parseDouble(response.body().getSbp_crypto())));
                            break;
                        }
                        case "EOS": {
                            cryptoInvestedText.setText(String.format(Locale.ROOT, "%.4f", Double.parseDouble(response.body().getSbp_crypto())));
                            break;
                        }
                        case "XLM": {
                            cryptoInvestedText.setText(String.format(Locale.ROOT, "%.7f", Double.parseDouble(response.body().getSbp_crypto())));
                            break;
                        }
                        default:
                            // When the coin equals the fiat currency, the amount goes through the
                            // fiat rounding and formatting helpers instead of a fixed number of
                            // decimals.
                            if(selectedCoin.equals(paymentCoin)){
                                if (Double.parseDouble(response.body().getSbp_crypto()) >= 1000)
                                    cryptoInvestedText.setText(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(response.body().getSbp_crypto() + ""), paymentCoin)));
                                else
                                    cryptoInvestedText.setText(DialogUtils.toDisplayString(DialogUtils.toDisplayString(DialogUtils.formatAmount(DialogUtils.roundAmount(response.body().getSbp_crypto() + ""), paymentCoin))));

                            }else {
                                // Any other crypto coin gets eight decimals, so "0.0021" shows as
                                // "0.00210000".
                                cryptoInvestedText.setText(String.format(Locale.ROOT, "%.8f", Double.parseDouble(response.body().getSbp_crypto())));
                                break;
                            }
                    }
                    // Fills the fiat equivalent at once if a price snapshot arrived before this
                    // summary.
                    updateCryptoEquivalent();
                }
            }

            @Override
            public void onFailure(Call<SBPInvestmentResponse> call, Throwable t) {
                Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    /**
     * requestFocus returns true when the view took focus, and only then is the soft keyboard set
     * to stay visible.
     */
    private void focusWithKeyboard(View v) {
        boolean error = v.requestFocus();
        if (error)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns the day together with its suffix. Only 1, 2, 3, 21, 22, 23 and 31 are special; every
     * other value gets "th", so 11 becomes "11th".
     */
    private String ordinalSuffix(int day) {
        switch (day) {
            case 1:
                return "1st";
            case 2:
                return "2nd";
            case 3:
                return "3rd";
            case 21:
            case 31:
                return day + "st";
            case 22:
                return day + "nd";
            case 23:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Maps 1 to Monday through 7 to Sunday using string resources; any other value gives an empty
     * string, so the plan message then has no weekday in it.
     */
    private String weekdayName(int day) {
        switch (day) {
            case 1:
                return getResources().getString(R.string.staticMon);
            case 2:
                return getResources().getString(R.string.staticTue);
            case 3:
                return getResources().getString(R.string.staticWed);
            case 4:
                return getResources().getString(R.string.staticThu);
            case 5:
                return getResources().getString(R.string.staticFri);
            case 6:
                return getResources().getString(R.string.staticSat);
            case 7:
                return getResources().getString(R.string.staticSun);
            default:
                return "";
        }
    }

    /**
     * Puts the localized title in the toolbar's own title view and blanks the action bar title so
     * only one title shows. The back arrow is tinted with the accent color.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticSIP));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        // SRC_ATOP replaces the color of the arrow's visible pixels and keeps its transparent
        // parts.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Shows the fiat value of the crypto bought so far, as the live rate of the selected coin
     * times sbp_crypto. Both the summary and a price snapshot must be present, so the call from
     * whichever arrives first does nothing. Any exception while reading the snapshot, for example
     * a rate that is not a number, is only logged.
     */
    private void updateCryptoEquivalent() {
        try {
            if (latestSnapshot != null && investmentResponse != null) {
                for (DataSnapshot curSnap : latestSnapshot.getChildren()) {
                    CoinData model = curSnap.getValue(CoinData.class);
                    // The snapshot holds one child per coin, keyed by the coin code; only the
                    // child matching selectedCoin is used.
                    if (selectedCoin.equals(curSnap.getKey()) && model != null) {
                        // For example, rate "5000000" times sbp_crypto "0.002" gives 10000.0,
                        // which is then shown as "[≅ INR " plus the formatted amount plus "]".
                        double value = Double.parseDouble(model.getRate()) * Double.parseDouble(investmentResponse.getSbp_crypto());
                        cryptoEquivalentText.setText(Html.fromHtml("[&cong; " + paymentCoin + " " + DialogUtils.formatAmount(value + "", paymentCoin) + "]"));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null text fails without showing an error; blank or whitespace-only text shows the
     * enter-amount error and moves focus back to the field.
     */
    private boolean validateAmount() {
        if (amountEdit.getText() == null)
            return false;
        if (amountEdit.getText().toString().trim().isEmpty()) {
            amountLayout.setError(getResources().getString(R.string.staticEnterINR_error));
            focusWithKeyboard(amountEdit);
            return false;
        }
        // Turning error display off also removes the space reserved for the error text under the
        // field.
        amountLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Cancelling makes the details call's onFailure return early, so detailsCall stays set and
     * onResume knows to reload.
     */
    public void cancelDetailsCall() {
        if (detailsCall != null)
            detailsCall.cancel();
    }

    /**
     * Sends the plan as the form shows it: amount, period and, for WEEKLY or MONTHLY, the day.
     * Both creating and updating use this call. The window ignores touches while the request runs,
     * and both callbacks turn the loader off and clear the block again.
     */
    public void submitPlan() {
        if (!validateAmount())
            return;

        PreferenceStore pref = getPreferences();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        // Grouping commas added by amountWatcher are removed before sending, so "1,500" is sent as
        // "1500".
        if(amountEdit.getText()!=null)
        params.put("amount", amountEdit.getText().toString().replace(",", ""));
        params.put("period", period);
        // DAILY plans send no day at all; the other two send whatever the day field holds, which
        // is the picker result or the saved plan day.
        if (period.equals("MONTHLY"))
            params.put("day", day + "");
        else if (period.equals("WEEKLY"))
            params.put("day", day + "");

        params.put("coin", selectedCoin);
        params.put("payment_coin", paymentCoin);

        Call<GenericResponseModel> tCall = ApiClient.create(getApplicationContext(), ApiService.class).saveSbpPlan("Bearer " + pref.getString("authorized_oauth_token"), params);
        tCall.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code()))
                    return;
                // On success the server message is shown with the status code, and
                // handleDialogResult later decides from that code whether to close the screen.
                if (response.code() == 200 || response.code() == 201) {
                    DialogUtils.showMessage(response.body().getMessage(), SipInvestmentPlanActiivity.this, response.code());
                    lastResponse = response.body();
                } else {
                    int code = response.code();
                    String errorBody, errorMsg = "";
                    try {
                        // Expects a body like {"error":{"errors":{"amount":["..."]}}}; only the
                        // first message for "amount" is shown on the field, and errors for other
                        // fields are not shown.
                        if (code == 422) {
                            // validation errors: show the one for the amount field
                            errorBody = response.errorBody().string();
                            JSONObject mainObject = new JSONObject(errorBody);
                            JSONObject uniObject = mainObject.getJSONObject("error");
                            uniObject = uniObject.getJSONObject("errors");
                            JSONArray jsonArray = uniObject.names();
                            for (int j = jsonArray.length() - 1; j >= 0; j--) {
                                if (jsonArray.getString(j).equals("amount")) {
                                    amountLayout.setError(mainObject.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArray.getString(j)).get(0).toString());
                                    focusWithKeyboard(amountEdit);
                                }
                            }
                        } else {
                            // Any other error code shows error.message from the body; if the body
                            // is missing or not in that shape, the catch below shows a generic
                            // message instead.
                            errorBody = response.errorBody().string();
                            JSONObject obj;
                            obj = new JSONObject(errorBody);
                            DialogUtils.showMessage(obj.getJSONObject("error").getString("message"), SipInvestmentPlanActiivity.this, response.code());
                        }
                    } catch (Exception e) {
                        errorMsg = getResources().getString(R.string.somethingWentWrong_error);
                        Snackbar snack = Snackbar.make(pageLayout, errorMsg, Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    /**
     * Asks the server to turn off the plan for this coin and fiat currency. The busy state and
     * reply handling follow submitPlan, except that no field-level 422 errors are read.
     */
    public void disablePlan() {
        PreferenceStore pref = getPreferences();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        Call<GenericResponseModel> tCall = ApiClient.create(getApplicationContext(), ApiService.class).disableSbpPlan("Bearer " + pref.getString("authorized_oauth_token"), selectedCoin, paymentCoin);
        tCall.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    DialogUtils.showMessage(response.body().getMessage(), SipInvestmentPlanActiivity.this, response.code());
                    lastResponse = response.body();
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject obj = new JSONObject(errorBody);
                        DialogUtils.showMessage(obj.getJSONObject("error").getString("message"), SipInvestmentPlanActiivity.this, response.code());
                    } catch (Exception e) {
                        Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    /**
     * Returns the preference store held by the base activity.
     */
    public PreferenceStore getPreferences() {
        return prefs;
    }

    // reformats the typed amount and keeps the cursor at the same relative position
    TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any new typing clears an error shown under the amount field.
            amountLayout.setError(null);
            int selection = amountEdit.getSelectionEnd();

            if (amountEdit.getText() == null)
                return;

            String currentString = amountEdit.getText().toString();

            try {
                // The listener is removed while the text is rewritten, because each setText would
                // otherwise call this method again.
                amountEdit.removeTextChangedListener(this);
                currentString = amountEdit.getText().toString();
                if (!currentString.equals("")) {

                    // Any text starting with a dot is replaced by exactly "0.", so ".5" ends as
                    // "0.".
                    if (currentString.startsWith("."))
                        amountEdit.setText("0.");

                    // A leading zero not followed by a dot empties the field, so "05" becomes
                    // empty.
                    if (currentString.startsWith("0") && !currentString.startsWith("0.")) {
                        amountEdit.setText("");
                    }

                    String valueVal = amountEdit.getText().toString().replaceAll(",", "");
                    amountEdit.setText(DecimalInputFilter.formatWithCommas(valueVal));

                    // Moves the cursor by the change in length, which keeps it in the same place
                    // relative to the digits. If the text was "1234" with the cursor at 4 and
                    // formatting turns it into five characters, the cursor moves to 5.
                    int oldLen = currentString.length();
                    currentString = amountEdit.getText().toString();
                    int newLen = currentString.length();
                    int val = newLen - oldLen;
                    amountEdit.setSelection(selection + val);
                }

                amountEdit.addTextChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                amountEdit.addTextChangedListener(this);
            }
        }

    };


    /**
     * Loads the saved plan for the coin and fills the form with it, or switches the form to
     * new-plan mode when the reply is not 200 or 201. The window ignores touches until the reply,
     * and the call is stored so that onPause can cancel it.
     */
    public void loadPlanDetails() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        Call<SipDetailsResponse> tCall = ApiClient.create(getApplicationContext(), ApiService.class).getSbpDetails("Bearer " + prefs.getString("authorized_oauth_token"), selectedCoin);
        detailsCall = tCall;

        tCall.enqueue(new Callback<SipDetailsResponse>() {
            @Override
            public void onResponse(Call<SipDetailsResponse> call, Response<SipDetailsResponse> response) {
                // Cleared on any delivered reply, so onResume will not load the details again.
                detailsCall = null;
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 || response.code() == 201) {
                    titleText.setText(getResources().getString(R.string.staticSBPlbl1));
                    details = response.body();
                    // The watcher is detached while the server amount is written, so the amount
                    // keeps the server formatting and the cursor code does not run.
                    amountEdit.removeTextChangedListener(amountWatcher);
                    amountEdit.setText(DialogUtils.formatAmount(DialogUtils.roundAmount(response.body().getData().getAmount()), paymentCoin));
                    amountEdit.addTextChangedListener(amountWatcher);
                    period = response.body().getData().getPeriod();
                    String message = "";
                    // MONTHLY and any unknown period both take the monthly branch and read the day
                    // from the reply; DAILY leaves the day field as it was.
                    switch (response.body().getData().getPeriod()) {
                        case "MONTHLY":
                        default:
                            day = response.body().getData().getDay();
                            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);

                            message = "Current plan: " + ordinalSuffix(response.body().getData().getDay()) + " of every month @ 12AM";
                            message = message + "\n\n" + getResources().getString(R.string.msg_note1);
                            break;
                        case "WEEKLY":
                            day = response.body().getData().getDay();
                            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);

                            message = "Current plan: Every week " + weekdayName(response.body().getData().getDay()) + " @ 12AM";
                            break;
                        case "DAILY":
                            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);

                            message = "Current plan: Everyday @ 12AM";
                            break;
                    }
                    planMessage.setText(message);
                    // An existing plan shows the disable button and relabels the confirm button as
                    // an update.
                    disableButton.setVisibility(View.VISIBLE);
                    confirmButton.setText(getResources().getString(R.string.staticUPDATE));
                    // The average price is fetched only when a plan exists.
                    loadAveragePrice();
                } else {
                    // With no saved plan, the form stays on its defaults: DAILY, the daily message
                    // and an empty amount.
                    titleText.setText(getResources().getString(R.string.staticSBPlbl2));
                    confirmButton.setText(getResources().getString(R.string.staticCONFIRM));
                    disableButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SipDetailsResponse> call, Throwable t) {
                // A cancelled call returns at once: no error is shown and detailsCall stays set,
                // so the next onResume loads the details again and then clears the loader.
                if (call.isCanceled())
                    return;
                detailsCall = null;
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar snack = Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    /**
     * Closes the screen with result 801 and an empty MESSAGE, the same result as the back and home
     * paths.
     */
    public void finishWithResult() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(801, intent);
        finish();
    }

    /**
     * Dialog code 200 closes the screen; codes 555 and 426 go to the base activity with success
     * forced to true; every other code is ignored.
     */
    @Override
    public void handleDialogResult(boolean success, int code) {
        if (code != 555 && code != 426) {
            if (code == 200)
                finishWithResult();
            return;
        }
        super.handleDialogResult(true, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 99 is the weekly picker, which reports a new day with result 104; request 98 is
        // the monthly picker, which uses result 105. A missing DAY extra counts as 1. Only the
        // message and the day change here, because the period was already set when the button was
        // tapped.
        if (requestCode == 99) {
            if (resultCode == 104) {
                int newDay = data.getIntExtra("DAY", 1);
                String message = getResources().getQuantityString(R.plurals.weekly_msg, 1, weekdayName(newDay));
                planMessage.setText(message);
                day = newDay;
            }
        } else if (requestCode == 98) {
            if (resultCode == 105) {
                int newDay = data.getIntExtra("DAY", 1);
                String message = getResources().getQuantityString(R.plurals.monthly_msg, 1, ordinalSuffix(newDay));
                planMessage.setText(message);
                day = newDay;
            }
        }
        // Request 745 is the history screen and 999 another child screen; a "logout" or "quit"
        // MESSAGE is passed up to the caller with result 801, and other messages are ignored.
        if (requestCode == 999 || requestCode == 745) {
            Intent intentV;
            String message = data.getStringExtra("MESSAGE");
            switch (message) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intentV = new Intent();
                    intentV.putExtra("MESSAGE", "logout");
                    setResult(801, intentV);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intentV = new Intent();
                    intentV.putExtra("MESSAGE", "quit");
                    setResult(801, intentV);
                    finish();
                    break;
            }
        }
    }

    /**
     * Back always returns result 801 with an empty MESSAGE instead of the default cancelled
     * result.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(801, intent);
        finish();
    }

    /**
     * Tapping a period switches the period and the radio icons at once. Weekly and monthly then
     * open a picker for the day, starting at the saved day when the saved plan has that period and
     * at 1 otherwise. If the picker returns without its success code, the period stays changed but
     * the day keeps its earlier value.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.idBtnDaily) {
            period = "DAILY";
            String message = getResources().getString(R.string.staticDailyMsg);
            planMessage.setText(message);
            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
        } else if (view.getId() == R.id.idBtnWeekly) {
            period = "WEEKLY";
            intent = new Intent(this, WeeklyActivity.class);
            prefs.putString("goingToOtherActivity", "true");
            intent.putExtra("show_passcode", "false");
            if (details != null && details.getData().getPeriod().equals("WEEKLY"))
                intent.putExtra("DAY", details.getData().getDay());
            else
                intent.putExtra("DAY", 1);
            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
            startActivityForResult(intent, 99);
        } else if (view.getId() == R.id.idBtnMonthly) {
            period = "MONTHLY";
            intent = new Intent(this, MonthlyActivity.class);
            if (details != null && details.getData().getPeriod().equals("MONTHLY"))
                intent.putExtra("DAY", details.getData().getDay());
            else
                intent.putExtra("DAY", 1);
            prefs.putString("goingToOtherActivity", "true");
            intent.putExtra("show_passcode", "false");
            dailyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
            weeklyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
            monthlyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
            startActivityForResult(intent, 98);
        }
    }

    /**
     * Binds the views and wires their listeners. It reads the coin from the intent, which every
     * later comparison uses, and picks the fiat currency and country before building the Firebase
     * price reference. Data loading happens later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_104sip_enable);
        loader2 = findViewById(R.id.idGifanimator);
        selectedCoin = getIntent().getStringExtra("selectedCoin");
        setupToolbar();

        pageLayout = findViewById(R.id.sbpEnablePage);

        summaryLabel = findViewById(R.id.lblForCryptoSummary);
        confirmButton = findViewById(R.id.idBtnConfirm);
        avgPriceText = findViewById(R.id.idtxtAvgPrice);
        titleText = findViewById(R.id.titleSBP);
        appLogo = findViewById(R.id.appLogo);
        inrInvestedText = findViewById(R.id.txtInrInvested);
        cryptoInvestedText = findViewById(R.id.txtCryptoInvested);
        cryptoEquivalentText = findViewById(R.id.cryptoEquivalent);
        summaryLayout = findViewById(R.id.visibilityOfSBPSummary);
        historyLink = findViewById(R.id.historyOfSBPLink);
        disableButton = findViewById(R.id.idBtnDisable);
        disableButton.setOnClickListener(this::onDisableClick);

        planMessage = findViewById(R.id.idtxtMsgOnInvestmentPlan);
        String message = getResources().getString(R.string.staticDailyMsg);
        planMessage.setText(message);

        dailyButton = findViewById(R.id.idBtnDaily);
        dailyButton.setOnClickListener(this);
        weeklyButton = findViewById(R.id.idBtnWeekly);
        weeklyButton.setOnClickListener(this);
        monthlyButton = findViewById(R.id.idBtnMonthly);
        monthlyButton.setOnClickListener(this);

        amountLayout = findViewById(R.id.input_layout_amtIAW);
        amountEdit = findViewById(R.id.idetxtAmountValue);
        // The amount field does not take focus from touch until it is tapped; focusAmount then
        // enables that and opens the keyboard.
        amountEdit.setFocusableInTouchMode(false);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.parseInt(String.valueOf(0)))});
        amountEdit.addTextChangedListener(amountWatcher);

        // BTC gets its own logo and every other coin shows the ETH logo.
        if (selectedCoin.equals("BTC"))
            appLogo.setImageResource(R.drawable.img_dashboard_btc_icon);
        else
            appLogo.setImageResource(R.drawable.img_dashboard_ethnew_icon);


        amountEdit.setOnClickListener(this::focusAmount);
        confirmButton.setOnClickListener(this::onConfirmClick);

        String paymentCoinInfo;
        Gson gson = new Gson();
        PlatformResponse platform = null;
        // A stored value of "0" means there is no platform info, and the defaults below are used.
        if (!prefs.getString("platform_info").equals("0")) {
            try {
                JSONObject PlatformObject = new JSONObject(prefs.getString("platform_info"));
                paymentCoinInfo = PlatformObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                paymentCoinInfo = null;
            }
            // Gson returns null for a null string, so invalid JSON ends with platform null and the
            // INR and IN defaults.
            platform = gson.fromJson(paymentCoinInfo, PlatformResponse.class);
        }

        // The fiat currency is the upper-cased primary fiat of the first organization in the
        // platform info.
        if (platform != null) {
            paymentCoin = platform.getOrganization().get(0).getPrimary_fiat().toUpperCase();
            countryCode = platform.getCountry_code();
        } else {
            paymentCoin = "INR";
            countryCode = "IN";
        }
        // Prices are read from intl_exchange/<country>/<fiat>/app_price_change; the listener is
        // attached in onResume, not here.
        priceRef = FirebaseDatabase.getInstance().getReference().child("intl_exchange").child(countryCode).child(paymentCoin).child("app_price_change");
        historyLink.setOnClickListener(this::openHistory);

    }

    /**
     * Returning true shows the inflated menu, which holds the transactions entry handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.more_transactions, menu);
        return true;
    }

    /**
     * Home closes the screen with the same 801 result as back, after hiding the keyboard. The
     * transactions entry opens history with request 745, the same request as the history link, and
     * then also goes on to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                prefs.putString("goingToOtherActivity", "true");
                intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(801, intent);
                finish();
                return true;
            case R.id.action_transactions:
                intent = new Intent(this, TransactionsHistory.class);
                intent.putExtra("path", "sbp");
                prefs.putString("goingToOtherActivity", "true");
                intent.putExtra("selectedCoin", selectedCoin);
                intent.putExtra("show_passcode", "false");
                startActivityForResult(intent, 745);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops a pending details request and the live price updates while the screen is not visible;
     * onResume adds both back.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelDetailsCall();

        if (priceListener != null)
            priceRef.removeEventListener(priceListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Plan details and summary are fetched on the first resume, and plan details again only
        // if a pause cancelled that request. Returning from a picker or history otherwise does
        // not reload them, which keeps any unsaved picker choice on screen.
        if (initialLoad) {
            loadPlanDetails();
            loadInvestmentSummary();
        } else if (detailsCall != null) {
            loadPlanDetails();
        }
        initialLoad = false;

        // A new listener is made on each resume, so only the one attached here is active until the
        // next pause removes it.
        priceListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Firebase", databaseError.getMessage());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Empty snapshots are ignored, so the last known prices stay in use.
                if (!dataSnapshot.exists())
                    return;
                latestSnapshot = dataSnapshot;
                updateCryptoEquivalent();
            }
        };
        // Firebase calls onDataChange once with the current value after adding the listener and
        // again on each change.
        priceRef.addValueEventListener(priceListener);
    }

}
