/*
 * Turns the server's reply to a withdrawal request into the OTP screen or an error message, for
 * three withdrawal activities that share this callback. Both onResponse and onFailure first call
 * stopLoading, which hides that activity's loader and clears the touch block. kind chooses the
 * loader field and the OTP opener, and activity and request are cast to match, so kind must agree
 * with the objects passed in. A 200 or 201 parses WithdrawResponse and passes its required
 * verification to openOtp, a 422 shows the first validation message, and other codes show the
 * server message or open MaintenancePage.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of a withdrawal: the server answers which verification it requires, and the OTP
 * screen is opened with the request. kind 0 is AirtmWithdrawDeposit, 1 CryptoWithdrawActivity and
 * 2 FiatWithdrawActivity. eventData holds the analytics properties of the withdrawal.
 */
public final class WithdrawCallback implements Callback {
    public final BaseActivity activity;
    public final HashMap eventData;
    /**
     * An AirTmDepositWithdrawRequest when kind is 0, otherwise a WithdrawRequest; openOtp casts
     * it, so a mismatch throws ClassCastException.
     */
    public final Object request;
    /**
     * 0 and 1 name their activities; any other value is handled as FiatWithdrawActivity.
     */
    public final int kind;

    public WithdrawCallback(BaseActivity activity, HashMap eventData, Object request, int kind) {
        this.activity = activity;
        this.eventData = eventData;
        this.request = request;
        this.kind = kind;
    }

    /** Hides the loader of the screen and lets touches through again. */
    private void stopLoading() {
        // default covers every kind except 0 and 1, so an unexpected kind is cast to
        // FiatWithdrawActivity.
        switch (kind) {
            case 0:
                ((AirtmWithdrawDeposit) activity).loaderIcon.setVisibility(View.GONE);
                break;
            case 1:
                ((CryptoWithdrawActivity) activity).confirmLoaderIcon.setVisibility(View.GONE);
                break;
            default:
                ((FiatWithdrawActivity) activity).loader.setVisibility(View.GONE);
                break;
        }
        // Clears FLAG_NOT_TOUCHABLE so the window takes touches again; without it the screen would
        // stay frozen after the reply.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Opens the OTP screen of the flow with the request and the required verification. */
    private void openOtp(String required) {
        switch (kind) {
            case 0:
                AirtmWithdrawDeposit.openOtpScreen((AirtmWithdrawDeposit) activity, (AirTmDepositWithdrawRequest) request, required);
                break;
            case 1:
                CryptoWithdrawActivity.showOtpScreen((CryptoWithdrawActivity) activity, (WithdrawRequest) request, required);
                break;
            default:
                FiatWithdrawActivity.openOtpScreen((FiatWithdrawActivity) activity, (WithdrawRequest) request, required);
                break;
        }
    }

    @Override
    public final void onResponse(Call call, Response result) {
        // Loading stops before any branch, so early returns and parse failures all leave the
        // screen usable.
        stopLoading();
        int statusCode = result.code();
        // A 503 skips handleErrorResponse and is handled in the last branch, where an error with a
        // "maintenance" key opens MaintenancePage.
        if (statusCode != 503 && !activity.handleErrorResponse(Integer.valueOf(statusCode), result.errorBody())) {
            // A false result from handleErrorResponse ends handling here; true falls through to
            // the status checks below.
            return;
        }
        if (statusCode == 200 || statusCode == 201) {
            try {
                // The raw ResponseBody text is parsed with Gson; a null body or malformed JSON
                // lands in the catch and shows the generic error.
                WithdrawResponse withdrawResponse = (WithdrawResponse) new com.google.gson.Gson().fromJson(((ResponseBody) result.body()).string(), new WithdrawResponseTypeToken().getType());
                openOtp(withdrawResponse.getRequired());
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        } else if (statusCode == 422) {
            // A validation error shows the first message of the first invalid field.
            try {
                JSONObject validationError = new JSONObject(result.errorBody().string());
                // Example: {"error":{"errors":{"amount":["Too low"]}}} yields field "amount", and
                // the snackbar shows "Too low".
                String field = validationError.getJSONObject("error").getJSONObject("errors").names().getString(0);
                activity.showErrorSnackbar(validationError.getJSONObject("error").getJSONObject("errors").getJSONArray(field).get(0).toString());
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        } else {
            try {
                JSONObject error = new JSONObject(result.errorBody().string());
                // Only the presence of a "maintenance" key counts; its value is never read, and
                // the text shown comes from "message".
                if (error.getJSONObject("error").has("maintenance")) {
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity, MaintenancePage.class);
                    intent.putExtra("maintenance_message", error.getJSONObject("error").getString("message"));
                    activity.activityLauncher.launch(intent);
                } else {
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), error.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                }
            } catch (Exception e) {
                // Reached when the error body is missing, is not JSON, or lacks error or message.
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // onFailure runs when there is no HTTP response to read, so only the server error snackbar
        // is shown.
        stopLoading();
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
    }
}
