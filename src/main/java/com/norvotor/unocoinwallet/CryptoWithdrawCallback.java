/*
 * Handles the replies to several withdraw-screen requests in one Retrofit callback, with the
 * constructor's mode picking which branch runs. Modes 0 (amount lookup), 1 (fee details) and 3
 * (address validation) first hide the loader and clear FLAG_NOT_TOUCHABLE on both success and
 * failure, so the screen is unlocked whatever the outcome. Mode 2 refreshes exchangeRate and the
 * fiat-equivalent text, and any other mode stores and shows the wallet balance. Error bodies go
 * through a fallback chain: first field error, then error.message, then a generic snackbar. As a
 * ValidationListener it also turns an address check into a feeMode and recomputes the fee and
 * total.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.responses.wallet_response.ValidateResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import listeners.ValidationListener;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CryptoWithdrawCallback implements Callback, ValidationListener {
    public final CryptoWithdrawActivity activity;
    /**
     * Values 0 to 3 have their own branches in onResponse and onFailure; every other value takes
     * the default (wallet) branch.
     */
    public final int mode;

    public CryptoWithdrawCallback(CryptoWithdrawActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void ignoreFailure(Call call, Throwable t) {
    }


    @Override
    public void onAddressChecked(boolean isNorvotorUser) {
        // feeMode 1 is chosen for an address that belongs to a user of the app and 0 otherwise;
        // updateFeeAndTotal(false) then recomputes with that mode.
        if (isNorvotorUser) {
            activity.feeMode = 1;
        } else {
            activity.feeMode = 0;
        }
        activity.updateFeeAndTotal(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (mode) {
            case 0:
                // The loader is hidden and touch input restored before the status is checked,
                // because the parse errors below are swallowed and would otherwise leave the
                // screen blocked.
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(((ResponseBody) response.body()).string());
                        // An amount of 0 leaves the field free for the user to type; any other
                        // value is formatted with the coin's scale and locked in. For example,
                        // amount 0.5 puts the formatted 0.5 in the field and disables it.
                        double onSuccess = jsonObject.getDouble("amount");
                        if (onSuccess == 0) {
                            activity.amountField.setEnabled(true);
                        } else {
                            activity.amountField.setText(FormatUtils.formatAmount(activity.coinData.getScale(), onSuccess, activity.coin, activity.fiat));

                            activity.amountField.setEnabled(false);
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // On any non-200 status the field is simply made editable again.
                    activity.amountField.setEnabled(true);
                }
                break;
            case 1:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(((ResponseBody) response.body()).string());
                        // The confirm sheet opens only after the fee details have been filled in;
                        // if the body cannot be parsed, the sheet stays closed and nothing is
                        // reported.
                        CryptoWithdrawActivity.showFeeDetails(activity, jsonObject);
                        activity.confirmSheet.show();
                    } catch (Exception ignored) {
                    }
                } else {
                    activity.amountField.setEnabled(true);
                    // A 422 status carries validation errors keyed by field. The first key of
                    // error.errors is taken, and the first message in its array is shown. For
                    // example, {"error":{"errors":{"address":["Invalid address"]}}} produces a
                    // snackbar reading "Invalid address".
                    if (response.code() == 422) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                            JSONArray jsonArray = jsonObject.getJSONObject("error").
                                    getJSONObject("errors").names();
                            String message = jsonObject.getJSONObject("error").
                                    getJSONObject("errors").getJSONArray(jsonArray.
                                    getString(0)).get(0).toString();
                            activity.showErrorSnackbar(message);
                        } catch (Exception ex) {
                            // If the body has no errors map, error.message is shown in a dialog.
                            // If jsonObject is still null because the body could not be read, this
                            // lookup throws and the generic snackbar is shown instead.
                            try {
                                String message = jsonObject.getJSONObject("error").
                                        getString("message");
                                activity.showErrorDialog(
                                        R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        message, activity.getResources().getString(R.string.btnOk));
                            } catch (Exception e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                            // A maintenance key under error sends the user to MaintenancePage with
                            // the server's message; goingToOtherActivity is set to "1" before the
                            // launch.
                            if (jsonObject.getJSONObject("error").has("maintenance")) {
                                String message = jsonObject.getJSONObject("error").
                                        getString("message");
                                activity.prefs.putString("goingToOtherActivity", "1");
                                Intent intent = new Intent(activity, MaintenancePage.class);
                                intent.putExtra("maintenance_message", message);
                                activity.activityLauncher.launch(intent);
                            } else {
                                activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        jsonObject.getJSONObject("error").getString("message"),
                                        activity.getResources().getString(R.string.btnOk));
                            }
                        } catch (Exception ex) {
                            // This fallback reads a top-level "message" rather than the one nested
                            // under error.
                            try {
                                activity.showErrorDialog(
                                        R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        jsonObject.getString("message"),
                                        activity.getResources().getString(R.string.btnOk));
                            } catch (Exception e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                }
                break;
            case 2:
                // Unlike the other modes, this branch does not touch the loader or the touch flag,
                // and its onFailure branch does nothing.
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        JSONObject jsonObject = new JSONObject(((ResponseBody) response.body()).string());
                        // The price entry is keyed by coin and fiat joined with an underscore, for
                        // example "BTC_INR".
                        String coinSymbol = activity.coin + "_" + activity.fiat;
                        // For TUSD, exchangeRate and the fiat text are left unchanged.
                        if (!activity.coin.equals("TUSD")) {
                            // exchangeRate is replaced only when FormatUtils.isNumber accepts the price string.
                            if (FormatUtils.isNumber(jsonObject.getJSONObject(coinSymbol).getString("last_price"))) {
                                activity.exchangeRate = Double.parseDouble(jsonObject.getJSONObject(coinSymbol).getString("last_price"));
                                // The approximate value is last_price times the balance, formatted
                                // in fiat. For example, a last_price of "2000000" with a balance
                                // of 0.01 shows the formatted 20000.
                                String text = activity.getResources().getString(R.string.lblApprox) +
                                        " " + FormatUtils.formatAmount(activity.coinData.getScale(), Double.parseDouble(jsonObject.getJSONObject(coinSymbol).getString("last_price")) * activity.balance, activity.fiat, activity.fiat);
                                activity.fiatEquivalentText.setText(Html.fromHtml(text));
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure here, such as a missing coin key, resets the text to "0" but
                        // keeps the previous exchangeRate.
                        activity.fiatEquivalentText.setText(Html.fromHtml("0"));
                    }
                }
                break;
            case 3:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The body is cast before the status check, but it is only read in the 2xx branch
                // below.
                ValidateResponse addressResponse = (ValidateResponse) response.body();
                if (response.code() == 200 || response.code() == 201) {
                    // The server's is_internal_address flag is passed to updateFeeAndTotal, which
                    // recomputes the fee for that case.
                    activity.updateFeeAndTotal(addressResponse.isIs_internal_address());
                    // The sheet is not shown if the activity is already closing by the time the
                    // reply arrives.
                    if (!activity.isFinishing()) {
                        activity.confirmSheet.show();
                    }
                } else {
                    if (response.code() == 422) {
                        JSONObject jsonObject = null;
                        try {
                            // The error body is parsed in its own try. If that fails, jsonObject
                            // stays null, the lookups below throw, and the chain ends at the
                            // generic snackbar.
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (Exception ignored) {
                        }
                        try {
                            JSONArray jsonArray = jsonObject.getJSONObject("error").
                                    getJSONObject("errors").names();
                            String message = jsonObject.getJSONObject("error").
                                    getJSONObject("errors").getJSONArray(jsonArray.
                                    getString(0)).get(0).toString();
                            activity.showErrorSnackbar(message);
                        } catch (Exception ex) {
                            try {
                                activity.showErrorDialog(
                                        R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        jsonObject.getJSONObject("error").getString("message"),
                                        activity.getResources().getString(R.string.btnOk));
                            } catch (Exception e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (Exception ignored) {
                        }
                        try {
                            if (jsonObject.getJSONObject("error").has("maintenance")) {
                                String message = jsonObject.getJSONObject("error").
                                        getString("message");
                                activity.prefs.putString("goingToOtherActivity", "1");
                                Intent intent = new Intent(activity, MaintenancePage.class);
                                intent.putExtra("maintenance_message", message);
                                activity.activityLauncher.launch(intent);
                            } else {
                                activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        jsonObject.getJSONObject("error").getString("message"),
                                        activity.getResources().getString(R.string.btnOk));
                            }
                        } catch (Exception ex) {
                            try {
                                activity.showErrorDialog(
                                        R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                        jsonObject.getString("message"),
                                        activity.getResources().getString(R.string.btnOk));
                            } catch (Exception e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                }
                break;
            default:

                activity.loaderIcon.setVisibility(View.GONE);
                // The default branch hides the loader but never clears FLAG_NOT_TOUCHABLE.
                WalletV2Response walletResponse = (WalletV2Response) response.body();
                // The status is only looked at further when handleErrorResponse returns true.
                if (activity.handleErrorResponse(response.code(), response.errorBody())) {
                    if (response.code() == 200 || response.code() == 201) {
                        // The wallet is saved as JSON under "user_wallet" in prefs before the
                        // balance is shown, and isRefreshing is then set to true.
                        UiUtils.INSTANCE.saveAsJson(walletResponse, activity.prefs, "user_wallet");
                        activity.showAvailableBalance(walletResponse);
                        activity.isRefreshing = true;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name),
                                    jsonObject.getJSONObject("error").getString("message"),
                                    activity.getResources().getString(R.string.btnOk));
                        } catch (Exception ex) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Every mode except 2 hides the loader and shows server_error; modes 0, 1 and 3 also
        // restore touch input, and only mode 0 re-enables the amount field.
        switch (mode) {
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                activity.amountField.setEnabled(true);
                break;
            case 1:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            case 2:
                break;
            case 3:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            default:

                activity.loaderIcon.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
        }
    }
}
