/*
 * Handles Retrofit results for a UPI deposit screen in two modes: mode 0 handles a wallet fetch
 * and any other mode a list of the user's UPI entries. In mode 0, a 200 or 201 response saves the
 * body in the session under "user_wallet" and then refreshes the displayed balance; other statuses
 * show the server's error message in a dialog. In the list mode, pendingItems and
 * bottomSheetAdapter are changed together: the old rows are cleared and announced as removed, then
 * only entries with status 1 are added back. The UPI input is filled only when exactly one entry
 * remains. onFailure shows a server error snackbar and hides the loader only in the list mode.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public final class UpiDepositCallback implements retrofit2.Callback {
    public final int mode;
    public final UPIFiatDeposit deposit;

    public UpiDepositCallback(UPIFiatDeposit deposit, int mode) {
        this.mode = mode;
        this.deposit = deposit;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        int mode = this.mode;
        UPIFiatDeposit deposit = this.deposit;
        switch (mode) {
            case 0:
                Response response = result.raw();
                Object body = result.body();
                int statusCode = response.code();
                // Any status other than 200 or 201 counts as an error in wallet mode.
                if (statusCode != 200 && statusCode != 201) {
                    try {
                        // A missing error body or one without error.message falls into the catch
                        // and shows the generic error.
                        JSONObject errorObj = new JSONObject(result.errorBody().string());
                        String title = deposit.getResources().getString(R.string.app_name);
                        String message1 = errorObj.getJSONObject("error").getString("message");
                        String positiveMessage2 = deposit.getResources().getString(R.string.btnOk);
                        int anInt = UPIFiatDeposit.DEFAULT_VALUE;
                        deposit.showErrorDialog(R.drawable.ic_notification_message, title, message1, positiveMessage2);
                        return;
                    } catch (Exception e) {
                        deposit.showErrorSnackbar(deposit.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                // The raw body is saved before the balance update, which receives the same object
                // cast to WalletV2Response.
                UiUtils.INSTANCE.saveAsJson(body, deposit.session, "user_wallet");
                deposit.updateAvailableBalance((WalletV2Response) body);
                return;
            default:
                deposit.loaderView.setVisibility(View.GONE);
                // This mode accepts exactly 200; a 201 goes to the error branch.
                if (result.raw().code() == 200) {
                    List<UPIResponse> upiResult = (List) result.body();
                    ArrayList arrayList = deposit.pendingItems;
                    if (!upiResult.isEmpty()) {
                        // The old size is read before clearing, so the removal notice covers every
                        // previous row, e.g. 3 old rows give notifyItemRangeRemoved(0, 3).
                        int previousLen = arrayList.size();
                        arrayList.clear();
                        deposit.bottomSheetAdapter.notifyItemRangeRemoved(0, previousLen);
                        for (int index = 0; index < upiResult.size(); index++) {
                            // Only entries whose status is 1 are kept, e.g. statuses 1, 0, 1 yield
                            // two rows.
                            if (upiResult.get(index).getStatus().intValue() == 1) {
                                arrayList.add(upiResult.get(index));
                            }
                        }
                        deposit.bottomSheetAdapter.notifyItemRangeInserted(0, arrayList.size());
                        // A single remaining entry is prefilled into the input; zero or several
                        // leave it blank for the user to choose or type.
                        if (arrayList.size() == 1) {
                            deposit.upiIdInput.setText(((UPIResponse) arrayList.get(0)).getUpi());
                            return;
                        } else {
                            deposit.upiIdInput.setText("");
                            return;
                        }
                    }
                    // An empty response clears the rows and the input in the same way, with
                    // nothing inserted.
                    int previousLen2 = arrayList.size();
                    arrayList.clear();
                    deposit.bottomSheetAdapter.notifyItemRangeRemoved(0, previousLen2);
                    deposit.upiIdInput.setText("");
                    return;
                }
                try {
                    // A non-200 response shows the server's error.message as a snackbar.
                    deposit.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                    return;
                } catch (Exception e2) {
                    deposit.showErrorSnackbar(deposit.getResources().getString(R.string.somethingWentWrong_error));
                    return;
                }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable th) {
        switch (mode) {
            case 0:
                UPIFiatDeposit deposit = this.deposit;
                deposit.showErrorSnackbar(deposit.getResources().getString(R.string.server_error));
                return;
            default:
                UPIFiatDeposit deposit2 = this.deposit;
                // Only the list mode shows a loader, so only it hides one here.
                deposit2.loaderView.setVisibility(View.GONE);
                deposit2.showErrorSnackbar(deposit2.getResources().getString(R.string.server_error));
                return;
        }
    }
}
