/*
 * Handles the result of ApplyLoan's collateral request by writing straight into that activity's
 * fields and views. It first unlocks the screen. On a 200 or 201 it fills the loan summary from
 * the CollateralResponse and the typed loan amount, logs a lending event and expands the sliding
 * panel. A 422 shows the first validation message in a snackbar. Any other status shows
 * error.message in a dialog and keeps the status in returnCode.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvotor.unocoinwallet.responses.lending.my_loans.CollateralResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for the collateral request made from ApplyLoan. onResponse receives the result and onFailure receives
 * the Throwable of a failed call.
 */
public final class ApplyLoanCollateralCallback implements retrofit2.Callback {
    public final ApplyLoan applyLoan;

    public ApplyLoanCollateralCallback(ApplyLoan applyLoan) {
        this.applyLoan = applyLoan;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        // Hides the loader and clears FLAG_NOT_TOUCHABLE before anything else, so the screen takes
        // touches again whatever the outcome. onFailure does the same.
        applyLoan.loaderView.setVisibility(View.GONE);
        applyLoan.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int responseCode = result.raw().code();
        Object body = result.body();
        // Nothing below runs unless handleErrorResponse returns true for this status and error
        // body; when it returns false the callback stops after unlocking the screen.
        if (applyLoan.handleErrorResponse(result.raw().code(), result.errorBody())) {
            if (responseCode == 200 || responseCode == 201) {
                // Clearing pendingFlag, blanking the liquidation checkbox and greying out and
                // disabling yesButton2 put the confirm step back in its unchecked state whenever a
                // new collateral result arrives.
                applyLoan.pendingFlag = false;

                applyLoan.liquidationCheckImage.setImageResource(R.drawable.ic_baseline_check_box_blank);
                applyLoan.yesButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(applyLoan, R.drawable.custom_grey_button));
                applyLoan.yesButton2.setEnabled(false);
                applyLoan.loanCoinText.setText(applyLoan.selectedLending.getCoin());
                applyLoan.collateralCoinText.setText(applyLoan.selectedLending.getBaseCoin());
                applyLoan.switchLoanCoinText.setText(applyLoan.selectedLending.getCoin());
                applyLoan.loanRateCoin.setText(applyLoan.selectedLending.getCoin());

                // The rate and amount arrive as strings and go through Double.parseDouble outside
                // any try, so they must be numeric. The rate is formatted with collateralScale and
                // the amount with loanScale, both in the base coin.
                applyLoan.loanRateValue.setText(FormatUtils.formatAmount(applyLoan.collateralScale, Double.parseDouble(((CollateralResponse) body).getCollateralRate()), applyLoan.selectedLending.getBaseCoin(), applyLoan.fiat));
                applyLoan.collateralAmountText.setText(FormatUtils.formatAmount(applyLoan.loanScale, Double.parseDouble(((CollateralResponse) body).getCollateralAmount()), applyLoan.selectedLending.getBaseCoin(), applyLoan.fiat));

                // Commas are stripped before parsing the typed amount, so "1,250.5" becomes
                // 1250.5.
                applyLoan.loanAmountText.setText(FormatUtils.formatAmount(applyLoan.loanScale, Double.parseDouble(applyLoan.loanAmountInput.getText().toString().replace(",", "")), applyLoan.selectedLending.getCoin(), applyLoan.fiat));
                // The label ends with a percent sign and an HTML character entity, so it is built
                // through appendHtml rather than set as plain text.
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(applyLoan.getResources().getString(R.string.staticLiquidationPercentage)).append(": ").append(FormatUtils.formatPercentage(((CollateralResponse) body).getLiquidationPercentage())), "% &#9432;", applyLoan.liquidationRatioText);
                applyLoan.ltvRatioView.setText(Html.fromHtml(applyLoan.getResources().getString(R.string.staticLtvRatio) + ": " + FormatUtils.formatPercentage(((CollateralResponse) body).getLtvRatio()) + "%"));

                HashMap<String, Object> params = new HashMap<>();
                // The analytics payload holds repaymentType upper-cased and the same
                // comma-stripped input parsed again, this time as a Float: "1,250.5" gives
                // 1250.5f.
                params.put("loan_type", applyLoan.repaymentType.toUpperCase());
                params.put("loan_amount", Float.parseFloat(applyLoan.loanAmountInput.getText().toString().replace(",", "")));

                ApplyLoan.putLoanParams(applyLoan, "Lending initiated", params);

                applyLoan.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                applyLoan.tempText = applyLoan.selectedLending.getCoin();

            } else if (responseCode == 422) {
                try {
                    JSONObject errData = new JSONObject(result.errorBody().string());
                    JSONArray jsonKeys = errData.getJSONObject("error").getJSONObject("errors").names();
                    String msg = errData.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonKeys.getString(0)).get(0).toString();
                    applyLoan.showErrorSnackbar(msg);
                } catch (Exception e) {
                    applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                // returnCode is set only if parsing succeeds and the dialog is shown, because the
                // assignment comes after showErrorDialog inside the try.
                try {
                    JSONObject errData = new JSONObject(result.errorBody().string());
                    applyLoan.showErrorDialog(R.drawable.ic_notification_message, applyLoan.getResources().getString(R.string.app_name), errData.getJSONObject("error").getString("message"), applyLoan.getResources().getString(R.string.btnOk));
                    applyLoan.returnCode = responseCode;
                } catch (Exception e) {
                    applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    /**
     * A transport failure gets the same unlock as onResponse, then a generic server-error
     * snackbar.
     */
    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        applyLoan.loaderView.setVisibility(View.GONE);
        applyLoan.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.server_error));
    }
}
