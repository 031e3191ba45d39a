/*
 * Handles the replies of two Retrofit calls from the virtual instant fiat deposit screen, chosen
 * by index. Index 0 is the bank-details call: it hides the loader, lets handleErrorResponse screen
 * the status first, and on 200 or 201 fills the account name, bank, account number, IFSC and type
 * fields. Any other index is the wallet call: on 200 or 201 it saves the body as JSON under
 * user_wallet and refreshes the wallet display. Other statuses show the server's error.message in
 * a dialog, with a generic snackbar when that cannot be read. Network failures show a server-error
 * snackbar.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.wallet_response.InstantBankResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONObject;

public final class VirtualInstantFiatDepositCallback implements retrofit2.Callback {
    public final int index;
    public final VirtualInstantFiatDeposit deposit;

    public VirtualInstantFiatDepositCallback(VirtualInstantFiatDeposit deposit, int index) {
        this.index = index;
        this.deposit = deposit;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response response) {
        switch (index) {
            case 0 -> {
                deposit.loaderIcon.setVisibility(View.GONE);
                // Everything below runs only when handleErrorResponse returns true for this status
                // and error body; when it returns false, this callback shows nothing more.
                if (deposit.handleErrorResponse(response.raw().code(), response.errorBody())) {
                    if (response.raw().code() == 200 || response.raw().code() == 201) {
                        // The body is cast to InstantBankResponse, so the call must have been
                        // declared with that model.
                        var instantBankInfo = (InstantBankResponse) response.body();
                        deposit.accountNameText.setText(instantBankInfo.getBeneficiary());
                        deposit.bankNameText.setText(instantBankInfo.getBank_name());
                        deposit.accountNumberText.setText(instantBankInfo.getVirtual_account());
                        deposit.ifscCodeText.setText(instantBankInfo.getIfsc_code());
                        deposit.accountTypeText.setText(instantBankInfo.getAccount_type());
                    } else {
                        try {
                            // Expects a body like {"error":{"message":"..."}}. Non-JSON text, a
                            // missing key or a null errorBody throws, and the catch shows the
                            // generic snackbar instead.
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                            String permitError = errorJson.getJSONObject("error").getString("message");
                            deposit.showErrorDialog(R.drawable.ic_notification_message, deposit.getResources().getString(R.string.app_name), permitError, deposit.getResources().getString(R.string.btnOk));
                        } catch (Exception e2) {
                            deposit.showErrorSnackbar(deposit.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
            }
            default -> {
                if (response.raw().code() == 200 || response.raw().code() == 201) {
                    Object walletResponse = response.body();
                    // The wallet is stored before the display is updated, so the saved user_wallet
                    // copy matches what is shown.
                    UiUtils.INSTANCE.saveAsJson(walletResponse, deposit.session, "user_wallet");
                    deposit.updateWalletInfo((WalletV2Response) walletResponse);
                } else {
                    try {
                        JSONObject errorJson = new JSONObject(response.errorBody().string());
                        int currentValue = R.drawable.ic_notification_message;
                        String permitError = errorJson.getJSONObject("error").getString("message");
                        deposit.showErrorDialog(currentValue, deposit.getResources().getString(R.string.app_name), permitError, deposit.getResources().getString(R.string.btnOk));
                    } catch (Exception e2) {
                        deposit.showErrorSnackbar(deposit.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable throwable) {
        switch (index) {
            case 0 -> {
                // Only index 0 hides the loader, matching onResponse; the wallet path never
                // touches it.
                deposit.loaderIcon.setVisibility(View.GONE);
                deposit.showErrorSnackbar(deposit.getResources().getString(R.string.server_error));
            }
            default -> deposit.showErrorSnackbar(deposit.getResources().getString(R.string.server_error));
        }
    }
}
