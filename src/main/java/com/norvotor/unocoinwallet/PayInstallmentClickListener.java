/*
 * Handles two kinds of click on the loan instalment screen: action 0 finishes with result 103 and
 * a navigate_to_wallet message, and any other code validates the typed amount and submits a
 * payment for the loaded loan. Submission locks window touches, builds the request map from the
 * amount and the loan id, fills a second map with loan details and the paid amount, and passes
 * that map to SubmitResponseCallback mode 24.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;

import java.util.HashMap;
import java.util.Objects;

public final class PayInstallmentClickListener implements View.OnClickListener {
    public final int action;
    public final PayLoanInstallment installment;

    public PayInstallmentClickListener(PayLoanInstallment payLoanInstallment, int action) {
        this.action = action;
        this.installment = payLoanInstallment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PayLoanInstallment payLoanInstallment = this.installment;
                int requestNone = PayLoanInstallment.REQUEST_NONE;
                payLoanInstallment.vibrate();
                payLoanInstallment.setResult(103, ExtrasBuilder.build(payLoanInstallment.session, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                payLoanInstallment.finish();
                return;
            default:
                PayLoanInstallment payLoanInstallment2 = this.installment;
                int requestNone2 = PayLoanInstallment.REQUEST_NONE;
                BaseActivity.hideKeyboard(payLoanInstallment2);
                payLoanInstallment2.vibrate();
                // A null Editable ends the click silently, with no error shown.
                if (payLoanInstallment2.amountText.getText() != null) {
                    if (InputUtils.isEmpty(payLoanInstallment2.amountText)) {
                        payLoanInstallment2.showErrorSnackbar(payLoanInstallment2.getResources().getString(R.string.staticEnterINR_error));
                        return;
                    } else if (InputUtils.parseAmount(payLoanInstallment2.amountText.getText().toString().replace(",", "").trim()) <= 0.0d) {
                        payLoanInstallment2.showErrorSnackbar(payLoanInstallment2.getResources().getString(R.string.staticEnterINRGreater_error));
                        return;
                    } else {
                        payLoanInstallment2.amountLayout.setErrorEnabled(false);
                        // From here the window ignores touches until the flag is cleared, so
                        // repeated taps cannot send the payment twice.
                        payLoanInstallment2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        HashMap params = InputUtils.showAndCreateMap(payLoanInstallment2.loaderIcon, 0);
                        Editable text = payLoanInstallment2.amountText.getText();
                        Objects.requireNonNull(text);
                        // The request carries the cleaned amount as text; the event map below
                        // stores the same value as a float.
                        params.put("amount", text.toString().replace(",", "").trim());
                        params.put("id", String.valueOf(payLoanInstallment2.loanData.getId()));
                        HashMap hashMap = new HashMap();
                        hashMap.put("date_time", BaseActivity.currentTimestamp());
                        // The loan type is uppercased; the coin, the base coin as collateral and
                        // the loan amount parsed as a float describe the loan being paid.
                        hashMap.put("loan_type", payLoanInstallment2.loanData.getLendingType().toUpperCase());
                        hashMap.put("loan_coin", payLoanInstallment2.loanData.getCoin());
                        hashMap.put("collateral_coin", payLoanInstallment2.loanData.getBaseCoin());
                        hashMap.put("loan_amount", Float.parseFloat(payLoanInstallment2.loanData.getAmount()));
                        Editable text2 = payLoanInstallment2.amountText.getText();
                        Objects.requireNonNull(text2);
                        hashMap.put("amount_paid", Float.parseFloat(text2.toString().replace(",", "").trim()));
                        // The Bearer token comes from the session; mode 24 selects the
                        // SubmitResponseCallback branch that handles this reply.
                        payLoanInstallment2.apiService.payInstallment("Bearer " + payLoanInstallment2.session.getString("authorized_oauth_token"), params).enqueue(new SubmitResponseCallback(payLoanInstallment2, hashMap, 24));
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
