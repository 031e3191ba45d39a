/*
 * Receives Retrofit responses for the loan installment payment screen. Action 0 handles the wallet
 * balance request, and any other action handles the loan details request. Both continue only when
 * the activity's handleErrorResponse returns true, and then act only on HTTP 200 or 201. The
 * results are written back into PayLoanInstallment's fields and text views.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONObject;

public final class PayLoanInstallmentCallback implements retrofit2.Callback {

    public final PayLoanInstallment installment;
    public final int action;
    public PayLoanInstallmentCallback(PayLoanInstallment installment, int action) {
        this.installment = installment;
        this.action = action;
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {

        if (action == 0) {
            installment.loaderIcon.setVisibility(View.GONE);
            installment.showErrorSnackbar(installment.getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {

        switch (action) {

            case 0 -> {
                installment.loaderIcon.setVisibility(View.GONE);
                // The loader is hidden before the status check, so it is cleared whatever the
                // outcome.
                if (installment.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (result.raw().code() == 200 || result.raw().code() == 201) {
                        // The wallet response is saved as JSON under "user_wallet" in the session,
                        // then kept on the activity so the available balance can be shown from it.
                        UiUtils.INSTANCE.saveAsJson(result.body(), installment.session, "user_wallet");
                        installment.walletResponse = (WalletV2Response) result.body();
                        installment.showAvailableBalance();
                    } else {
                        try {
                            // The error body is read as {"error":{"message":...}}; a missing key
                            // or unreadable body falls back to the generic snackbar.
                            JSONObject jObjError = new JSONObject(result.errorBody().string());
                            installment.showErrorDialog(R.drawable.ic_notification_message, installment.getResources().getString(R.string.app_name), jObjError.getJSONObject("error").getString("message"), installment.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            installment.showErrorSnackbar(installment.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
            }

            // Fills the total-to-pay and minimum amounts, parsed from strings and formatted with
            // the activity's scale, coin and fiat, then shows the due EMI count.
            default -> {
                if (installment.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (result.raw().code() == 200 || result.raw().code() == 201) {
                        installment.loanDetails = ((LoanDetailsResponse) result.body()).getLoanDetails();
                        installment.totalAmountText.setText(FormatUtils.formatAmount(installment.scale, Double.parseDouble(installment.loanDetails.getTotalToPay()), installment.loanData.getCoin(), installment.fiat));
                        installment.minAmountText.setText(FormatUtils.formatAmount(installment.scale, Double.parseDouble(installment.loanDetails.getMinimumAmount()), installment.loanData.getCoin(), installment.fiat));
                        // A null due-EMI count is shown as 0.
                        if (installment.loanDetails.getNoOfDueEmi() == null) {
                            installment.emiLeftText.setText(Html.fromHtml(installment.getResources().getString(R.string.staticEmiDue)+" 0"));
                        } else {
                            installment.emiLeftText.setText(Html.fromHtml(installment.getResources().getString(R.string.staticEmiDue)+" "+installment.loanDetails.getNoOfDueEmi()));
                        }
                    }
                }
            }
        }
    }
}
