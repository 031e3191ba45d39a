/*
 * Receives the reply to an SBP enable or disable request, with mode choosing between them: 0 for
 * enable and any other value for disable, which changes only the 422 handling and the event name
 * passed to trackEvent4. Each callback first hides the loader and clears the not-touchable window
 * flag, then shows a dialog or snackbar and writes status_code and an uppercased message into the
 * shared params map before tracking it. On a network failure the status is recorded as "500" with
 * the server error text.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SbpStatusCallback implements retrofit2.Callback {
    public final int mode;
    public final SBPActivity activity;
    /**
     * The same map is used on every call; status_code and message are overwritten, and other
     * entries stay as they were.
     */
    public final HashMap params;

    public SbpStatusCallback(SBPActivity sBPActivity, HashMap hashMap, int mode) {
        this.mode = mode;
        this.activity = sBPActivity;
        this.params = hashMap;
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        switch (this.mode) {
            case 0:
                SBPActivity sBPActivity = this.activity;
                // Clearing FLAG_NOT_TOUCHABLE lets the screen take taps again after the failed
                // request.
                sBPActivity.loaderIcon.setVisibility(View.GONE);
                sBPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                sBPActivity.showErrorSnackbar(sBPActivity.getResources().getString(R.string.server_error));
                // A failed call has no HTTP response, so the event records 500.
                String statusText = String.valueOf(500);
                HashMap hashMap = this.params;
                hashMap.put("status_code", statusText);
                hashMap.put("message", sBPActivity.getResources().getString(R.string.server_error).toUpperCase());
                // The event name is "SBP enabled" in mode 0 and "SBP disabled" in the default
                // branch.
                SBPActivity.trackEvent4(sBPActivity, "SBP enabled", hashMap);
                return;
            default:
                SBPActivity sBPActivity2 = this.activity;
                sBPActivity2.loaderIcon.setVisibility(View.GONE);
                sBPActivity2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                sBPActivity2.showErrorSnackbar(sBPActivity2.getResources().getString(R.string.server_error));
                String statusText2 = String.valueOf(500);
                HashMap hashMap2 = this.params;
                hashMap2.put("status_code", statusText2);
                hashMap2.put("message", sBPActivity2.getResources().getString(R.string.server_error).toUpperCase());
                SBPActivity.trackEvent4(sBPActivity2, "SBP disabled", hashMap2);
                return;
        }
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        String resultMessage;
        switch (this.mode) {
            case 0:
                SBPActivity sBPActivity = this.activity;
                sBPActivity.loaderIcon.setVisibility(View.GONE);
                // The screen is unlocked before handleErrorResponse runs, so it is released even
                // when that check ends the callback.
                sBPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = result.raw();
                // code drives the choice of branch; the boxed copy goes to handleErrorResponse
                // with the error body, which Retrofit leaves null for successful replies.
                int code = response.code();
                Integer boxedCode = Integer.valueOf(response.code());
                ResponseBody responseBody = result.errorBody();
                // When handleErrorResponse returns false, nothing more is shown or tracked.
                if (sBPActivity.handleErrorResponse(boxedCode, responseBody)) {
                    if (code == 200 || code == 201) {
                        // The body is cast to GenericResponse; only 200 and 201 count as success
                        // here.
                        String message = ((GenericResponse) result.body()).getMessage();
                        sBPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, sBPActivity.getResources().getString(R.string.app_name), message, sBPActivity.getResources().getString(R.string.btnOk));
                        // successCode is recorded for both a success dialog and an error-message
                        // dialog, but not when only a snackbar appears.
                        sBPActivity.successCode = code;
                        resultMessage = message;
                    } else if (code == 422) {
                        try {
                            JSONObject jSONObject = new JSONObject(responseBody.string());
                            // For 422 the message is the first entry of the array under the first
                            // field name in error.errors: {"error":{"errors":{"upi":["Invalid"]}}}
                            // gives "Invalid".
                            JSONArray names = jSONObject.getJSONObject("error").getJSONObject("errors").names();
                            resultMessage = jSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();
                            sBPActivity.showErrorSnackbar(resultMessage);
                        } catch (Exception e) {
                            resultMessage = sBPActivity.getResources().getString(R.string.somethingWentWrong_error);
                            sBPActivity.showErrorSnackbar(resultMessage);
                        }
                    } else {
                        try {
                            // Other codes read error.message from the error body.
                            resultMessage = new JSONObject(responseBody.string()).getJSONObject("error").getString("message");
                            sBPActivity.showErrorDialog(R.drawable.ic_notification_message, sBPActivity.getResources().getString(R.string.app_name), resultMessage, sBPActivity.getResources().getString(R.string.btnOk));
                            sBPActivity.successCode = code;
                        } catch (Exception e) {
                            resultMessage = sBPActivity.getResources().getString(R.string.somethingWentWrong_error);
                            sBPActivity.showErrorSnackbar(resultMessage);
                        }
                    }
                    String statusText = String.valueOf(code);
                    HashMap hashMap = this.params;
                    hashMap.put("status_code", statusText);
                    // The message is uppercased for the event, so "Done" is tracked as "DONE".
                    hashMap.put("message", resultMessage.toUpperCase());
                    SBPActivity.trackEvent4(sBPActivity, "SBP enabled", hashMap);
                    return;
                }
                return;
            default:
                SBPActivity sBPActivity2 = this.activity;
                sBPActivity2.loaderIcon.setVisibility(View.GONE);
                sBPActivity2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response2 = result.raw();
                int code2 = response2.code();
                Integer boxedCode2 = Integer.valueOf(response2.code());
                ResponseBody responseBody2 = result.errorBody();
                if (sBPActivity2.handleErrorResponse(boxedCode2, responseBody2)) {
                    // The disable path has no 422 branch; validation errors are read through
                    // error.message like any other failure code.
                    if (code2 == 200 || code2 == 201) {
                        String message2 = ((GenericResponse) result.body()).getMessage();
                        sBPActivity2.showErrorDialog(R.drawable.ic_baseline_check_circle, sBPActivity2.getResources().getString(R.string.app_name), message2, sBPActivity2.getResources().getString(R.string.btnOk));
                        sBPActivity2.successCode = code2;
                        resultMessage = message2;
                    } else {
                        try {
                            resultMessage = new JSONObject(responseBody2.string()).getJSONObject("error").getString("message");
                            sBPActivity2.showErrorDialog(R.drawable.ic_notification_message, sBPActivity2.getResources().getString(R.string.app_name), resultMessage, sBPActivity2.getResources().getString(R.string.btnOk));
                            sBPActivity2.successCode = code2;
                        } catch (Exception e) {
                            resultMessage = sBPActivity2.getResources().getString(R.string.somethingWentWrong_error);
                            sBPActivity2.showErrorSnackbar(resultMessage);
                        }
                    }
                    // Tracking mirrors mode 0, with the event name "SBP disabled".
                    String statusText2 = String.valueOf(code2);
                    HashMap hashMap2 = this.params;
                    hashMap2.put("status_code", statusText2);
                    hashMap2.put("message", resultMessage.toUpperCase());
                    SBPActivity.trackEvent4(sBPActivity2, "SBP disabled", hashMap2);
                    return;
                }
                return;
        }
    }
}
