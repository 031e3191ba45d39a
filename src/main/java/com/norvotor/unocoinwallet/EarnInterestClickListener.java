/*
 * Handles the buttons of the interest-deposit screen through one listener, with actionId choosing
 * the behaviour. Ids 0 and 1 step the tenure in daysEdit down or up within minTenure..maxTenure.
 * Id 2 toggles auto-renewal, 3 resets the form, 4 returns result 102 and closes, and any other id
 * validates and submits the deposit. Every branch reads and writes fields of the shared
 * EarnInterest activity and keeps no state of its own. Submitting builds two maps: string
 * parameters for the API call, and a typed map handed to EarnInterestCallback.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

import formhelpers.InputUtils;

public final class EarnInterestClickListener implements View.OnClickListener {
    /**
     * Set once at construction; any value other than 0 to 4, negatives included, runs the submit
     * branch.
     */
    public final int actionId;
    public final EarnInterest activity;

    public EarnInterestClickListener(EarnInterest earnInterest, int i) {
        this.actionId = i;
        this.activity = earnInterest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText;
        int i = this.actionId;
        EarnInterest earnInterest = this.activity;
        switch (i) {
            case 0:
                int defaultValueDecrease = EarnInterest.DEFAULT_VALUE;
                earnInterest.vibrate();
                // A 0..0 range counts as having no valid tenure, so the stepper shows an error
                // dialog instead of touching the field.
                if (earnInterest.minTenure == 0 && earnInterest.maxTenure == 0) {
                    earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name), earnInterest.getResources().getString(R.string.staticValidTenure_error), earnInterest.getResources().getString(R.string.btnOk));
                    return;
                }
                // An empty field is filled with minTenure rather than stepped, so the first press
                // shows the minimum.
                if (earnInterest.daysEdit.getText().toString().trim().isEmpty()) {
                    earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(earnInterest.minTenure)));
                    editText = earnInterest.daysEdit;
                } else {
                    // An out-of-range value snaps to minTenure first, and the check below reads
                    // the snapped text. With range 7..30 and text 50, the field becomes 7, then
                    // 7-1=6<7 returns and leaves 7. Non-numeric text makes parseInt throw.
                    if (Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) < earnInterest.minTenure || Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) > earnInterest.maxTenure) {
                        earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(earnInterest.minTenure)));
                        UiUtils.INSTANCE.moveCursorToEnd(earnInterest.daysEdit);
                    }
                    // The decrement stops at the lower bound: with minTenure 7, text 8 becomes 7,
                    // while text 7 gives 6<7 and stays unchanged.
                    if (Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) - 1 < earnInterest.minTenure) {
                        return;
                    }
                    earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) - 1)));
                    editText = earnInterest.daysEdit;
                }
                // Puts the caret after the text just written.
                UiUtils.INSTANCE.moveCursorToEnd(editText);
                return;
            case 1:
                int defaultValueIncrease = EarnInterest.DEFAULT_VALUE;
                earnInterest.vibrate();
                if (earnInterest.minTenure == 0 && earnInterest.maxTenure == 0) {
                    earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name), earnInterest.getResources().getString(R.string.staticValidTenure_error), earnInterest.getResources().getString(R.string.btnOk));
                    return;
                }
                if (earnInterest.daysEdit.getText().toString().trim().isEmpty()) {
                    earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(earnInterest.minTenure)));
                    editText = earnInterest.daysEdit;
                } else {
                    // The same snapping as the decrease branch, but here the step still follows.
                    // With range 7..30 and text 50, the field becomes 7 and then 8.
                    if (Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) < earnInterest.minTenure || Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) > earnInterest.maxTenure) {
                        earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(earnInterest.minTenure)));
                        UiUtils.INSTANCE.moveCursorToEnd(earnInterest.daysEdit);
                    }
                    // The increment stops at maxTenure: text 30 with max 30 gives 31>30 and
                    // returns unchanged.
                    if (Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) + 1 > earnInterest.maxTenure) {
                        return;
                    }
                    earnInterest.daysEdit.setText(Html.fromHtml(String.valueOf(Integer.parseInt(earnInterest.daysEdit.getText().toString().trim()) + 1)));
                    editText = earnInterest.daysEdit;
                }
                UiUtils.INSTANCE.moveCursorToEnd(editText);
                return;
            case 2:
                int defaultValueToggle = EarnInterest.DEFAULT_VALUE;
                earnInterest.vibrate();
                // pendingFlag is the auto-renewal choice later sent with the deposit, and the
                // checkbox icon mirrors it.
                if (earnInterest.pendingFlag) {
                    earnInterest.pendingFlag = false;
                    earnInterest.autoCheckText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                    return;
                } else {
                    earnInterest.pendingFlag = true;
                    earnInterest.autoCheckText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box, 0, 0, 0);
                    return;
                }
            case 3:
                int defaultValueReset = EarnInterest.DEFAULT_VALUE;
                earnInterest.vibrate();
                // Resets the selected rate id, amount and auto-renewal, and reselects index 0
                // through selectInterest. daysEdit is not cleared here.
                earnInterest.selectedId = 0;
                earnInterest.amountEdit.setText("");
                earnInterest.selectInterest(0);
                earnInterest.pendingFlag = false;
                earnInterest.autoCheckText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                BaseActivity.hideKeyboard(earnInterest);
                return;
            case 4:
                int defaultValueBack = EarnInterest.DEFAULT_VALUE;
                earnInterest.vibrate();
                // Result code 102 carries extras goingToOtherActivity=1 and message
                // navigate_to_wallet for the calling activity to read.
                earnInterest.setResult(102, ExtrasBuilder.build(earnInterest.prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                earnInterest.finish();
                return;
            default:
                int defaultValueSubmit = EarnInterest.DEFAULT_VALUE;
                BaseActivity.hideKeyboard(earnInterest);
                earnInterest.vibrate();
                // The whole condition reduces to detailsResponse being null. Without it there are
                // no deposit limits to check, so the press is ignored silently.
                if ((earnInterest.amountEdit.getText() == null && earnInterest.detailsResponse == null) || earnInterest.detailsResponse == null) {
                    return;
                }
                if (InputUtils.isEmpty(earnInterest.amountEdit)) {
                    earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.depositAmountNeeded_error));
                    return;
                }
                // Commas are stripped so that grouped input like 1,250.5 parses as 1250.5. The
                // amount must lie within the min and max deposit inclusive, both parsed from
                // strings in detailsResponse. Unparseable text throws NumberFormatException.
                if (Double.parseDouble(earnInterest.amountEdit.getText().toString().replace(",", "")) < Double.parseDouble(earnInterest.detailsResponse.getMin_deposit_usdt_amount()) || Double.parseDouble(earnInterest.amountEdit.getText().toString().replace(",", "")) > Double.parseDouble(earnInterest.detailsResponse.getMax_deposit_usdt_amount())) {
                    earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.validDepositAmount_error));
                    return;
                }
                // The tenure is only checked for emptiness here; its range is enforced by the
                // stepper buttons and is not rechecked on submit.
                if (earnInterest.daysEdit.getText().toString().trim().isEmpty()) {
                    earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.staticValidTenure_error));
                    return;
                }
                earnInterest.amountLayout.setErrorEnabled(false);
                // Request parameters are all strings; auto_renewal is sent as 1 or 0.
                HashMap params = new HashMap();
                params.put("coin", earnInterest.coin);
                params.put("deposit_amount", earnInterest.amountEdit.getText().toString().replace(",", ""));
                params.put("interest_rate_id", String.valueOf(earnInterest.selectedId));
                params.put("number_of_days", earnInterest.daysEdit.getText().toString().trim());
                if (earnInterest.pendingFlag) {
                    params.put("auto_renewal", "1");
                } else {
                    params.put("auto_renewal", "0");
                }
                // The same values in typed form (Float amount and rate, Integer days, upper-cased
                // coin, auto_renewal as true or false), plus interestRate, which must parse as a
                // float. The map goes to EarnInterestCallback with code 0.
                HashMap hashMap = new HashMap();
                hashMap.put("deposited_amount", Float.valueOf(Float.parseFloat(earnInterest.amountEdit.getText().toString().replace(",", ""))));
                hashMap.put("deposit_coin", earnInterest.coin.toUpperCase());
                hashMap.put("interest_rate", Float.valueOf(Float.parseFloat(earnInterest.interestRate)));
                hashMap.put("no_of_days", Integer.valueOf(Integer.parseInt(earnInterest.daysEdit.getText().toString().trim())));
                hashMap.put("auto_renewal", String.valueOf(earnInterest.pendingFlag));
                // Block touches while the request is running
                earnInterest.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Nothing in this listener clears the touch block or hides the loader once the
                // request is sent.
                earnInterest.loaderIcon.setVisibility(View.VISIBLE);
                // The token comes from prefs under authorized_oauth_token with a Bearer prefix,
                // and enqueue makes the call asynchronous.
                earnInterest.api.createEarnInterest("Bearer " + earnInterest.prefs.getString("authorized_oauth_token"), params).enqueue(new EarnInterestCallback(earnInterest, hashMap, 0));
                return;
        }
    }
}
