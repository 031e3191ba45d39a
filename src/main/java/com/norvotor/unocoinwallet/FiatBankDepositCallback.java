/*
 * Handles the responses to two FiatBankDeposit requests, chosen by mode. Mode 0 receives the
 * wallet: handleErrorResponse screens it first, and then a 200 or 201 result is saved to
 * preferences and shown. Any other status has its message read from the error body. The other mode
 * receives the company bank accounts and loads them into the activity's pager, or shows the error
 * message in a snackbar. Failures show a server error, and in the bank-account mode the loader is
 * hidden in both success and failure paths.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import app.adapters.DetailPagerAdapter;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.BankAccount;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.CompanyBankResponseModel;

import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class FiatBankDepositCallback implements retrofit2.Callback {
    public final int mode;
    public final FiatBankDeposit activity;

    public FiatBankDepositCallback(FiatBankDeposit activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call apiCall, retrofit2.Response result) {

        switch (mode) {
            case 0:
                Response rawResponse = result.raw();
                WalletV2Response response = (WalletV2Response) result.body();
                Integer code = rawResponse.code();
                ResponseBody errorBody = result.errorBody();

                // Only when handleErrorResponse returns true is the status examined further here;
                // otherwise nothing more happens.
                if (activity.handleErrorResponse(code, errorBody)) {
                    if (code == 200 || code == 201) {
                        // The wallet is saved as JSON under "user_wallet" before it is shown.
                        UiUtils.INSTANCE.saveAsJson(response, activity.getPrefs(), "user_wallet");
                        activity.showWallet(response);
                    } else {
                        try {
                            // Expects a body such as {"error":{"message":"..."}}. A missing error
                            // body, another shape, or a read failure all end in the generic
                            // snackbar.
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            JSONObject jsonObjError = jsonObject.getJSONObject("error");
                            String error = jsonObjError.getString("message");
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), error,
                                    activity.getResources().getString(R.string.btnOk));

                        } catch (Exception exceptione) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }


                break;
            default: {
                // The loader is hidden before the status check, so it disappears on success and on
                // error alike.
                activity.loaderIcon.setVisibility(View.GONE);
                boolean err = false;
                CompanyBankResponseModel companyBankResponseModel = (CompanyBankResponseModel) result.body();
                if (result.code() == 200 || result.code() == 201)
                    err = true;
                if (err) {
                    List<BankAccount> bAcList = companyBankResponseModel.getBank_accounts();
                    activity.bankPager.setCurrentItem(0);
                    // The offscreen limit is the account count plus one, except for a single
                    // account. For example, 3 accounts give 4, 1 gives 1, and an empty list gives
                    // 1, since ViewPager2 rejects 0.
                    if (bAcList.size() != 1)
                        activity.bankPager.setOffscreenPageLimit(bAcList.size() + 1);
                    else
                        activity.bankPager.setOffscreenPageLimit(bAcList.size());
                    // Swiping is disabled, so pages change only through code.
                    activity.bankPager.setUserInputEnabled(false);
                    DetailPagerAdapter mDetailsPagerAdapter = new DetailPagerAdapter(activity, bAcList, 0);
                    activity.bankPager.setAdapter(mDetailsPagerAdapter);
                    // walletFetched is set only on this success path.
                    activity.walletFetched = true;

                } else {
                    JSONObject jsonObject;
                    JSONObject jsonObjError;
                    String err1;
                    try {
                        jsonObject = new JSONObject(result.errorBody().string());
                        jsonObjError = jsonObject.getJSONObject("error");
                        err1 = (jsonObjError.getString("message"));
                        // Unlike mode 0, the server's message is shown in a snackbar, not a
                        // dialog.
                        activity.showErrorSnackbar(err1);
                    } catch (Exception exceptione) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }

                }

                break;
            }

        }
    }

    @Override
    public void onFailure(retrofit2.Call apiCall, Throwable t) {
        switch (mode) {
            case 0:
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            default:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

                break;
        }

    }
}
