/*
 * Handles the server's reply to the two earn-interest requests and reports each outcome as a
 * tracking event through EarnInterest.postDeposit. Both variants first hide the loader and make
 * the window touchable again. handleErrorResponse then decides whether any further processing
 * happens. Status 200 or 201 is treated as success, 422 as a field-validation error, and any other
 * code as an error with a single message. The same caller-owned params map is filled with
 * "status_code" and "message" before the event is posted. onFailure reports a network-level
 * failure as status 500 under the same event name.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnOrderResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Variant 0 handles placing an earn-interest order, and any other variant handles pre-closing one,
 * matching the event names given to postDeposit. onResponse reads a status code from its result, while onFailure
 * receives only a Throwable.
 */
public final class EarnInterestCallback implements retrofit2.Callback {
    /**
     * Chooses the branch in both callbacks: 0 is the place-order path, and any other value is the
     * pre-close path.
     */
    public final int variant;
    public final EarnInterest screen;
    /**
     * This is the caller's event-parameter map, not a copy, so the "status_code" and "message"
     * written here overwrite any earlier values under those keys.
     */
    public final HashMap params;


    public EarnInterestCallback(EarnInterest screen, HashMap params, int variant) {
        this.variant = variant;
        this.screen = screen;
        this.params = params;
    }

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        // The two branches parse errors alike but differ in what they do to screen state
        // afterwards, so keep them in step when changing the error handling.
        switch (variant) {
            case 0: {
                EarnInterest earnInterest = this.screen;
                // The loader is hidden and touches are re-enabled before any status check, so the
                // screen unlocks whatever the response turns out to be.
                earnInterest.loaderIcon.setVisibility(View.GONE);
                earnInterest.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int code = result.code();
                // When handleErrorResponse returns false, the method stops here: no dialog, no
                // form reset and no tracking event.
                if (earnInterest.handleErrorResponse(code, result.errorBody())) {
                    String message = "";
                    // Only 200 and 201 reach the success branch; every other code that passes the
                    // gate is parsed from errorBody.
                    if (!(code == 200 || code == 201)) {
                        if (code != 422) {
                            try {
                                JSONObject g2 = new JSONObject(result.errorBody().string());
                                // This path expects a body such as
                                // {"error":{"message":"Insufficient balance"}}, whose message is
                                // shown in a dialog and later tracked.
                                message = g2.getJSONObject("error").getString("message");
                                earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name),
                                        message, earnInterest.getResources().getString(R.string.btnOk));
                            } catch (Exception e) {
                                // A body that is not JSON or lacks these keys throws; the generic
                                // text then becomes both the snackbar text and the tracked
                                // message.
                                message = earnInterest.getResources().getString(R.string.somethingWentWrong_error);
                                earnInterest.showErrorSnackbar(message);
                            }
                        } else {
                            try {
                                JSONObject errorJson = new JSONObject(result.errorBody().string());
                                // Takes the first key under error.errors. For example,
                                // {"error":{"errors":{"amount":["Amount too low"]}}} gives
                                // errorField "amount", and the next line reads "Amount too low".
                                String errorField = errorJson.getJSONObject("error").getJSONObject("errors").names().getString(0);
                                message = errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorField).get(0).toString();
                                earnInterest.showErrorSnackbar(message);
                            } catch (Exception e) {
                                message = earnInterest.getResources().getString(R.string.somethingWentWrong_error);
                                earnInterest.showErrorSnackbar(message);
                            }
                        }
                    } else {
                        // The success path always stores 201 here, even when the server answered
                        // 200.
                        earnInterest.pendingAction = 201;
                        EarnOrderResponse earnOrderResponse = (EarnOrderResponse) result.body();
                        message = earnOrderResponse.getMessage();
                        earnInterest.showErrorDialog(R.drawable.ic_baseline_check_circle, earnInterest.getResources().getString(R.string.app_name),
                                message, earnInterest.getResources().getString(R.string.btnOk));

                        // Resets the order form (selection, amount, interest choice, pending flag,
                        // auto-renew check icon) and then reloads the balance and the interest
                        // details.
                        earnInterest.selectedId = 0;
                        earnInterest.amountEdit.setText("");

                        earnInterest.selectInterest(0);
                        earnInterest.pendingFlag = false;
                        earnInterest.autoCheckText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                        earnInterest.fetchWalletBalance();
                        earnInterest.fetchInterestDetails();
                    }

                    // The raw HTTP code is sent as text. For example, a 422 with "Amount too low"
                    // posts "422" and "AMOUNT TOO LOW".
                    params.put("status_code", String.valueOf(result.code()));
                    params.put("message", message.toUpperCase());
                    EarnInterest.postDeposit(earnInterest, "Earn interest order placed", params);
                }
                break;
            }
            default: {
                EarnInterest earnInterest = this.screen;
                earnInterest.loaderIcon.setVisibility(View.GONE);
                earnInterest.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int code = result.code();
                String message = "";
                // Unlike the place-order branch, message is declared outside the gate, but it is
                // still only posted when the gate passes.
                if (earnInterest.handleErrorResponse(code, result.errorBody())) {
                    if (!(code == 200 || code == 201)) {
                        // errorJson stays null when the body is not valid JSON. The fallback's
                        // getString then throws, and the inner catch shows the generic snackbar.
                        JSONObject errorJson = null;
                        if (code != 422) {
                            try {
                                errorJson = new JSONObject(result.errorBody().string());
                                message = errorJson.getJSONObject("error").getString("message");
                                earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name),
                                        message, earnInterest.getResources().getString(R.string.btnOk));

                                // In this branch pendingAction records the actual HTTP code, for
                                // error codes as well as for success.
                                earnInterest.pendingAction = code;
                            } catch (Exception e) {
                                // fall back to a top-level "message" field of the error body
                                try {
                                    message = errorJson.getString("message");
                                    earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name),
                                            message, earnInterest.getResources().getString(R.string.btnOk));

                                    earnInterest.pendingAction = code;
                                } catch (Exception ex) {
                                    earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.somethingWentWrong_error));
                                }
                            }
                        } else {
                            try {
                                errorJson = new JSONObject(result.errorBody().string());
                                String errorField = errorJson.getJSONObject("error").getJSONObject("errors").names().getString(0);
                                message = errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorField).get(0).toString();
                                // The first-stage 422 path shows only a snackbar and leaves
                                // pendingAction unchanged. Only the fallback below sets it.
                                earnInterest.showErrorSnackbar(message);
                            } catch (Exception e) {
                                // fall back to a top-level "message" field of the error body
                                try {
                                    message = errorJson.getString("message");
                                    earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name),
                                            message, earnInterest.getResources().getString(R.string.btnOk));

                                    earnInterest.pendingAction = code;
                                } catch (Exception ex) {
                                    message = earnInterest.getResources().getString(R.string.somethingWentWrong_error);
                                    earnInterest.showErrorSnackbar(message);
                                }
                            }
                        }
                    } else {
                        GenericResponse genericResponse = (GenericResponse) result.body();
                        // The pre-close success body is read as a GenericResponse, not an
                        // EarnOrderResponse.
                        message = genericResponse.getMessage();
                        earnInterest.showErrorDialog(R.drawable.ic_baseline_check_circle, earnInterest.getResources().getString(R.string.app_name),
                                message, earnInterest.getResources().getString(R.string.btnOk));

                        // Here this is 200 or 201, whichever the server returned.
                        earnInterest.pendingAction = code;
                        // A pre-close refreshes only the interest details. The form and the wallet
                        // balance are left as they are.
                        earnInterest.fetchInterestDetails();
                    }

                    params.put("status_code", String.valueOf(result.code()));
                    params.put("message", message.toUpperCase());
                    EarnInterest.postDeposit(earnInterest, "Earn interest order pre-closed", params);
                }
                break;
            }
        }

    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
        // No HTTP response exists here, so 500 is recorded as the status and the server_error
        // text, upper-cased, as the message.
        switch (variant) {
            case 0:
                EarnInterest earnInterest = this.screen;
                earnInterest.loaderIcon.setVisibility(View.GONE);
                earnInterest.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.server_error));
                params.put("status_code", String.valueOf(500));
                params.put("message", earnInterest.getResources().getString(R.string.server_error).toUpperCase());
                EarnInterest.postDeposit(earnInterest, "Earn interest order placed", params);
                break;
            default:
                earnInterest = this.screen;
                earnInterest.loaderIcon.setVisibility(View.GONE);
                earnInterest.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.server_error));
                params.put("status_code", String.valueOf(500));
                params.put("message", earnInterest.getResources().getString(R.string.server_error).toUpperCase());
                EarnInterest.postDeposit(earnInterest, "Earn interest order pre-closed", params);
                break;
        }

    }
}
