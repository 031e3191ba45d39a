/*
 * Receives Retrofit results for the UPI fiat deposit screen. Kind 0 handles a payment-status
 * check: it resets the loader, the touch block and the pending orderId, then turns a 200 body's
 * numeric status into a pending, success or cancelled dialog, or shows the server's error text for
 * other codes. Other kinds handle a wallet fetch, caching the wallet in the session under
 * user_wallet before updating the available balance. On network failure, kind 0 resets the same
 * state as a response does, and other kinds only show an error.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API callback for the UPI deposit screen; kind 0 handles the payment status check, other kinds the wallet refresh.
 */
public final class UpiDepositPsCallback implements retrofit2.Callback {
    public final int kind;
    public final UPIFiatDepositPS activity;

    public UpiDepositPsCallback(UPIFiatDepositPS activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult) {
        switch (this.kind) {
            case 0:
                // Loader, touch block and orderId are reset before
                // parsing, so every outcome, including a parse failure, leaves the screen usable
                // and the order forgotten.
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.orderId = null;
                Response response = apiResult.raw();
                // errorBody() is read only for non-200 codes; on 200 the body is taken from body() instead.
                ResponseBody responseBody = apiResult.errorBody();
                int status_code = response.code();
                if (status_code == 200) {
                    try {
                        // The status call returns a raw ResponseBody rather than a typed model, so
                        // the JSON is parsed by hand. OkHttp's string() consumes the body, so it
                        // can be read only once.
                        ResponseBody responseBody2 = (ResponseBody) apiResult.body();
                        JSONObject jSONObject = new JSONObject(responseBody2.string());
                        String string = jSONObject.getString("id");
                        // Status 0 means pending, 1 success and 2 cancelled. Any other value shows
                        // nothing; status 3, for example, returns silently with the screen already
                        // unlocked.
                        int i = jSONObject.getInt("status");
                        if (i != 0) {
                            if (i != 1) {
                                if (i == 2) {
                                    this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.upiCancelledStatusMsg), this.activity.getResources().getString(R.string.btnOk));
                                    return;
                                }
                                return;
                            }
                            // The success text is a plural resource with quantity 1 and the
                            // returned id as its format argument.
                            this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getQuantityString(R.plurals.upiSuccessStatusMsg, 1, string), this.activity.getResources().getString(R.string.btnOk));
                            return;
                        }
                        this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.upiPendingStatusMsg), this.activity.getResources().getString(R.string.btnOk));
                        return;
                    } catch (JSONException | IOException unused) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else if (status_code == 422) {
                    try {
                        String responseErr = responseBody.string();
                        JSONObject jSONObject2 = new JSONObject(responseErr);
                        // Only the first field's first message is shown, so
                        // {"error":{"errors":{"vpa":["Invalid"]}}} shows "Invalid". Any other
                        // shape, including an empty errors object, falls to the generic snackbar.
                        JSONArray names = jSONObject2.getJSONObject("error").getJSONObject("errors").names();
                        String key = names.getString(0);
                        JSONArray jSonArray = jSONObject2.getJSONObject("error").getJSONObject("errors").getJSONArray(key);
                        this.activity.showErrorSnackbar(jSonArray.get(0).toString());
                        return;
                    } catch (Exception unused2) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    // Every other code, 201 included, is treated as an error and reads
                    // error.message from the error body.
                    try {
                        String responseErr2 = responseBody.string();
                        JSONObject jSONObject3 = new JSONObject(responseErr2);
                        this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), jSONObject3.getJSONObject("error").getString("message"), this.activity.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception unused3) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            default:
                Response response5 = apiResult.raw();
                Object obj = apiResult.body();
                int status_code2 = response5.code();
                if (status_code2 == 200 || status_code2 == 201) {
                    // The wallet is stored under user_wallet in the session first, and then the
                    // balance label is updated from the same object.
                    UiUtils.INSTANCE.saveAsJson(obj, this.activity.session, "user_wallet");
                    this.activity.updateAvailableBalance((WalletV2Response) obj);
                    return;
                }
                try {
                    // For a 2xx code other than 200 or 201, errorBody() is null; the resulting
                    // exception is caught like a parse error and shows the generic text.
                    String responseErr3 = apiResult.errorBody().string();
                    JSONObject jSONObject4 = new JSONObject(responseErr3);
                    this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name), jSONObject4.getJSONObject("error").getString("message"), this.activity.getResources().getString(R.string.btnOk));
                    return;
                } catch (Exception unused4) {
                    this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                    return;
                }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        switch (this.kind) {
            case 0:
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.orderId = null;
                // The reset matches the response path: loader, touch block and orderId are cleared
                // even when the request never reached the server.
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            default:
                // The wallet refresh shows server_error, while the status check shows the generic
                // something-went-wrong text.
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.server_error));
                return;
        }
    }
}
