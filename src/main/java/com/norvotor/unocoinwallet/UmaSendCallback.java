/*
 * Turns Retrofit replies for UMASendActivity into either the summary screen or a currency choice.
 * A 200 on the pay request launches UMASummaryActivity with the reply and the values the activity
 * holds. A 200 on the lookup stores the reply and fills and selects the currency chips. A 422
 * shows the first field error from error.errors in a snackbar, other codes show error.message in a
 * dialog, and unreadable bodies or failures fall back to fixed string resources.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.chip.Chip;
import com.norvotor.unocoinwallet.responses.uma.UmaLookUpResponse;
import com.norvotor.unocoinwallet.responses.uma.UmaPayReqResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles two UMA requests. Action 0 handles the pay-request reply and any other action handles
 * the lookup reply. Every path first clears FLAG_NOT_TOUCHABLE and hides the loader.
 */
public final class UmaSendCallback implements retrofit2.Callback {
    public final UMASendActivity activity;
    public final int action;

    public UmaSendCallback(UMASendActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call apiCall, Throwable th) {
        // onFailure has no reply to inspect, so both actions show the same server_error text.
        switch (action){
            case 0:
                UMASendActivity activity = this.activity;
                // Clearing FLAG_NOT_TOUCHABLE lets the window
                // accept touches again.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loaderIcon.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            default:
                UMASendActivity lookupActivity = this.activity;
                lookupActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lookupActivity.loaderIcon.setVisibility(View.GONE);
                lookupActivity.showErrorSnackbar(lookupActivity.getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult) {
        switch (action){
            case 0:
                final UMASendActivity activity = this.activity;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loaderIcon.setVisibility(View.GONE);
                UmaPayReqResponse umaPayReqResponse;
                Response rawResponse = apiResult.raw();
                int statusCode = rawResponse.code();

                final ResponseBody errorBody = apiResult.errorBody();
                // Only an exact 200 counts as success; any other code, 2xx included, takes the
                // final else branch, which reads the error body.
                if (statusCode == 200) {
                    // The typed reply travels as the uma_pay_req extra, next to the sender,
                    // receiver and currency values the activity holds.
                    umaPayReqResponse = (UmaPayReqResponse) apiResult.body();
                    // goingToOtherActivity=1 is stored before launching, as the other pages here
                    // do before opening another screen.
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity, UMASummaryActivity.class);
                    intent.putExtra("uma_pay_req", umaPayReqResponse);
                    intent.putExtra("sender_uma", activity.senderUma);
                    intent.putExtra("receiver_uma", activity.receiverUma);
                    // Commas are removed from the amount and the equivalent, e.g. "1,250.50"
                    // becomes "1250.50".
                    intent.putExtra("amount", activity.amountInput.replace(",", ""));
                    intent.putExtra("equivalent", activity.equivalentText.getText().toString().replace(",", ""));
                    intent.putExtra("receivers_currency", activity.senderCurrency);
                    activity.activityLauncher.launch(intent);
                } else if (statusCode == 422) {
                    try {
                        // string() consumes the error body, so it is read once. e.g.
                        // {"error":{"errors":{"amount":["Too low"]}}} shows "Too low".
                        String jsonData = errorBody.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        JSONObject response = mainObject.getJSONObject("error");
                        JSONObject errors = response.getJSONObject("errors");
                        // Only the first key of errors and its first message are shown, so when
                        // several fields fail, one is reported. An empty errors object makes
                        // names() return null, and the catch shows the generic error.
                        JSONArray jsonArray = errors.names();
                        String key = jsonArray.getString(0);
                        JSONArray object = errors.getJSONArray(key);
                        String msg = object.get(0).toString();
                        activity.showErrorSnackbar(msg);
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        String jsonData = errorBody.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        // Any other code shows error.message in a dialog titled with the app name
                        // and with an OK button.
                        JSONObject object = mainObject.getJSONObject("error");
                        String message = object.getString("message");
                        activity.showErrorDialog(
                                R.drawable.ic_notification_message,
                                activity.getResources().getString(R.string.app_name),
                                message,
                                activity.getResources().getString(R.string.btnOk)
                        );
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                UMASendActivity lookupActivity = this.activity;
                lookupActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lookupActivity.loaderIcon.setVisibility(View.GONE);
                UmaLookUpResponse umaDetailsResponse;
                ResponseBody error = apiResult.errorBody();
                Response response = apiResult.raw();
                int responseCode = response.code();

                if (responseCode == 200) {
                    // The lookup reply is stored on the activity first, then populateCurrencyChips
                    // is called.
                    umaDetailsResponse = (UmaLookUpResponse) apiResult.body();
                    lookupActivity.umaLookUpResponse = umaDetailsResponse;
                    lookupActivity.populateCurrencyChips();
                    // Checks the first chip both on the chip itself and through the group; this
                    // relies on populateCurrencyChips having added at least one child.
                    Chip chip = (Chip) lookupActivity.currencyChipGroup.getChildAt(0);
                    chip.setChecked(true);
                    lookupActivity.currencyChipGroup.check(chip.getId());
                } else if (responseCode == 422) {
                    try {
                        // Same 422 parsing as the pay request: the first message of the first
                        // field in error.errors.
                        String jsonData = error.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        JSONObject response1 = mainObject.getJSONObject("error");
                        JSONObject errors = response1.getJSONObject("errors");
                        JSONArray jsonArray = errors.names();
                        String key = jsonArray.getString(0);
                        JSONArray object = errors.getJSONArray(key);
                        String msg = object.get(0).toString();
                        lookupActivity.showErrorSnackbar(msg);
                    } catch (Exception e) {
                        lookupActivity.showErrorSnackbar(lookupActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        // Other codes show error.message in a dialog, or the generic error if the
                        // body can't be parsed.
                        String jsonData = error.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        JSONObject object = mainObject.getJSONObject("error");
                        String message = object.getString("message");
                        lookupActivity.showErrorDialog(
                                R.drawable.ic_notification_message,
                                lookupActivity.getResources().getString(R.string.app_name),
                                message,
                                lookupActivity.getResources().getString(R.string.btnOk)
                        );
                    } catch (Exception e) {
                        lookupActivity.showErrorSnackbar(lookupActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
        }
    }
}
