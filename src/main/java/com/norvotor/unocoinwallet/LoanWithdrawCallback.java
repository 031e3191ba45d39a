/*
 * Receives Retrofit results for withdrawing money from a loan account. Kind 0 handles the
 * withdrawal submission: on success it shows the server message, clears the amount and requests
 * loan details again; on failure it picks the best error text it can find. Other kinds handle the
 * loan-details response, storing it on the activity and filling the balance labels and the amount
 * input limit. Both paths first hide the loader and ask the activity's handleErrorResponse, and
 * they do nothing more when it returns false.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.text.InputFilter;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;

import app.ui.DecimalInputFilter;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API callback for the loan account withdrawal screen; kind 0 handles the withdrawal, other kinds the loan details.
 */
public final class LoanWithdrawCallback implements retrofit2.Callback {
    public final int kind;
    public final WithdrawMoneyFromLoanAccount activity;

    public LoanWithdrawCallback(WithdrawMoneyFromLoanAccount withdrawMoneyFromLoanAccount, int i) {
        this.kind = i;
        this.activity = withdrawMoneyFromLoanAccount;
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult) {
        switch (this.kind) {
            case 0:
                this.activity.loaderIcon.setVisibility(View.GONE);
                // Clearing FLAG_NOT_TOUCHABLE comes before every branch, so touch input comes back
                // for success, error and already-handled responses alike.
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                ResponseBody responseBody = apiResult.errorBody();
                // Retrofit gives a null errorBody for successful responses; it is read only in the
                // non-2xx branches below.
                if (this.activity.handleErrorResponse(response.code(), responseBody)) {
                    int code = response.code();
                    if (code == 200 || code == 201) {
                        // The success body is cast to GenericResponse, and its message is shown
                        // with the check icon rather than the notification icon used for errors.
                        GenericResponse genericResponse = (GenericResponse) apiResult.body();
                        String message = genericResponse.getMessage();
                        this.activity.showErrorDialog(R.drawable.ic_baseline_check_circle, this.activity.getResources().getString(R.string.app_name), message, this.activity.getResources().getString(R.string.btnOk));
                        this.activity.amountEditText.setText("");
                        this.activity.fetchLoanDetails();
                        return;
                    }
                    // This stays null only when the error body fails to parse as JSON. Once
                    // parsing succeeds the object is kept, so a body without the expected nested
                    // keys still reaches the top-level message fallback.
                    JSONObject jSONObject = null;
                    if (code != 422) {
                        try {
                            jSONObject = new JSONObject(responseBody.string());
                            // For codes other than 422, the expected shape is
                            // {"error":{"message":"..."}}, shown in a dialog.
                            String errorMessage = jSONObject.getJSONObject("error").getString("message");
                            this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), errorMessage, this.activity.getResources().getString(R.string.btnOk));
                            return;
                        } catch (Exception unused) {
                            // Falls back to the top-level "message" below.
                        }
                    } else {
                        try {
                            jSONObject = new JSONObject(responseBody.string());
                            // A 422 body lists field errors, and only the first field's first
                            // message is shown. For example, {"error":{"errors":{"amount":["Too
                            // low","Too high"]}}} shows "Too low".
                            JSONArray names = jSONObject.getJSONObject("error").getJSONObject("errors").names();
                            String string = names.getString(0);
                            JSONArray jSONArray = jSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(string);
                            this.activity.showErrorSnackbar(jSONArray.get(0).toString());
                            return;
                        } catch (Exception unused2) {
                            // Falls back to the top-level "message" below.
                        }
                    }
                    // Reached only after the nested lookup failed. A null object means the body
                    // was not JSON at all, so the generic text is used.
                    if (jSONObject == null) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                    try {
                        // The last fallback reads a top-level "message"; if that key is missing
                        // too, the generic snackbar is shown.
                        String str = jSONObject.getString("message");
                        this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), str, this.activity.getResources().getString(R.string.btnOk));
                        return;
                    } catch (JSONException unused3) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    return;
                }
            default:
                this.activity.loaderIcon.setVisibility(View.GONE);
                Response response2 = apiResult.raw();
                Object obj = apiResult.body();
                ResponseBody responseBody2 = apiResult.errorBody();
                if (this.activity.handleErrorResponse(response2.code(), responseBody2)) {
                    int code2 = response2.code();
                    if (code2 == 200 || code2 == 201) {
                        // The body is cast to LoanDetailsResponse, so the call feeding this kind
                        // must be typed for that response.
                        this.activity.loanDetailsResponse = (LoanDetailsResponse) obj;
                        // percentage and the displayed balance both come from amountInLoanAccount
                        // parsed as a double, so "1250.5" gives 1250.5. A non-numeric value throws
                        // from parseDouble, and nothing here catches it.
                        this.activity.percentage = Double.parseDouble(this.activity.loanDetailsResponse.getLoanDetails().getAmountInLoanAccount());
                        String paying_coin = this.activity.loanDetailsResponse.getLoanDetails().getPayingCoin();
                        Double valueOf = Double.parseDouble(this.activity.loanDetailsResponse.getLoanDetails().getAmountInLoanAccount());
                        String fiat_currency = this.activity.fiatCurrency;
                        // formatAmount returns HTML, hence Html.fromHtml when setting the label.
                        // The activity's scale drives both this formatting and the input filter
                        // below.
                        String fiatResponse = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.activity.scale, valueOf, paying_coin, fiat_currency);
                        this.activity.availableBalanceText.setText(Html.fromHtml(fiatResponse));
                        this.activity.balanceText.setText(this.activity.loanDetailsResponse.getLoanDetails().getPayingCoin());
                        // The filter is installed only after details arrive, so the amount field's
                        // decimal limit follows the same scale as the balance.
                        this.activity.amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, this.activity.scale)});
                        return;
                    }
                    try {
                        JSONObject jSONObject4 = new JSONObject(responseBody2.string());
                        // Errors from the details call go to a snackbar, not to the dialog the
                        // withdrawal path uses.
                        String str2 = jSONObject4.getJSONObject("error").getString("message");
                        this.activity.showErrorSnackbar(str2);
                        return;
                    } catch (Exception unused4) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }

                } else {
                    return;
                }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        switch (this.kind) {
            case 0:
                // A network-level failure never reaches handleErrorResponse, so kind 0 must clear
                // the touch block here as well as in onResponse.
                this.activity.loaderIcon.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.server_error));
                return;
            default:
                // The details call clears no touch flag here; it only hides the loader.
                this.activity.loaderIcon.setVisibility(View.GONE);
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.server_error));
                return;
        }
    }
}
