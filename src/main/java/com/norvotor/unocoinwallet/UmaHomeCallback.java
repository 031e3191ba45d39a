/*
 * Handles Retrofit results for the UMA home screen and writes them into the UMAHomeActivity it
 * holds. callbackType chooses among four handlers: loading the user's UMA (0), a second UMA
 * response parsed the same way on success (1), a lookup that opens UMASendActivity (2), and, for
 * any other value, a BTC balance refresh. Every branch of both methods first clears
 * FLAG_NOT_TOUCHABLE and hides loaderIcon. The handlers store umaAddress, umaCoin and
 * selectedCoinCode on the activity, and case 2 forwards selectedCoinCode as "btc_balance". Error
 * bodies go to a snackbar for 422 and to a dialog otherwise, with a generic message when parsing
 * fails.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;

import android.view.View;
import android.view.WindowManager;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.responses.uma.UmaLookUpResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class UmaHomeCallback implements retrofit2.Callback {
    /**
     * This picks the branch in both methods. Values other than 0, 1 and 2 go to default.
     */
    public final int callbackType;
    /**
     * The activity whose fields and views every branch updates.
     */
    public final UMAHomeActivity activity;

    public UmaHomeCallback(UMAHomeActivity uMAHomeActivity, int i) {
        this.callbackType = i;
        this.activity = uMAHomeActivity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.callbackType) {
            case 0:
                UMAHomeActivity activity = this.activity;
                // Clears FLAG_NOT_TOUCHABLE and hides the loader before any
                // parsing, so the screen takes touches again even when parsing throws.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loaderIcon.setVisibility(View.GONE);
                Response response = result.raw();
                ResponseBody responseBody = result.errorBody();
                // Only 200 counts as success here, and 201 takes the error-dialog path. The
                // default case differs and also accepts 201.
                if (response.code() == 200) {
                    try {
                        // The success body is read as raw JSON. A body without "uma" or "coin"
                        // throws and falls to the create layout below.
                        JSONObject jSONObject = new JSONObject(((ResponseBody) result.body()).string());
                        activity.umaAddress = jSONObject.getString("uma");
                        activity.umaCoin = jSONObject.getString("coin");
                        UMAHomeActivity.showSearchView(activity);
                    } catch (Exception unused) {
                        // No UMA yet: offer to create one
                        activity.createLayout.setVisibility(View.VISIBLE);
                        activity.searchLayout.setVisibility(View.GONE);
                        // The button text is the literal "Create " followed by the lblUma string
                        // resource.
                        String staticCreate = "Create " + activity.getResources().getString(R.string.lblUma);
                        activity.proceedButton.setText(staticCreate);
                    }
                    return;
                } else if (response.code() == 422) {
                    try {
                        JSONObject jSONObject2 = new JSONObject(responseBody.string());
                        // This takes the first message of the first field that names() returns
                        // under error.errors. For {"error":{"errors":{"uma":["taken"]}}} the
                        // snackbar shows "taken".
                        activity.showErrorSnackbar(jSONObject2.getJSONObject("error").getJSONObject("errors").getJSONArray(jSONObject2.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                        return;
                    } catch (Exception unused2) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    try {
                        JSONObject jSONObject3 = new JSONObject(responseBody.string());
                        // Any other status shows error.message in a dialog. A body that is not
                        // JSON, or is missing a key, shows the generic snackbar instead.
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), jSONObject3.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception unused3) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            // Success is parsed as in case 0. A parse failure here only prints the stack trace and
            // leaves both layouts as they were.
            case 1:
                UMAHomeActivity activity2 = this.activity;
                activity2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity2.loaderIcon.setVisibility(View.GONE);
                Response response2 = result.raw();
                ResponseBody responseBody2 = result.errorBody();
                if (response2.code() == 200) {
                    try {
                        JSONObject jSONObject4 = new JSONObject(((ResponseBody) result.body()).string());
                        activity2.umaAddress = jSONObject4.getString("uma");
                        activity2.umaCoin = jSONObject4.getString("coin");
                        UMAHomeActivity.showSearchView(activity2);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (response2.code() == 422) {
                    try {
                        JSONObject jSONObject5 = new JSONObject(responseBody2.string());
                        activity2.showErrorSnackbar(jSONObject5.getJSONObject("error").getJSONObject("errors").getJSONArray(jSONObject5.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                        return;
                    } catch (Exception unused5) {
                        activity2.showErrorSnackbar(activity2.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    try {
                        JSONObject jSONObject6 = new JSONObject(responseBody2.string());
                        activity2.showErrorDialog(R.drawable.ic_notification_message, activity2.getResources().getString(R.string.app_name), jSONObject6.getJSONObject("error").getString("message"), activity2.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception unused6) {
                        activity2.showErrorSnackbar(activity2.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            case 2:
                UMAHomeActivity activity3 = this.activity;
                activity3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity3.loaderIcon.setVisibility(View.GONE);
                Response response3 = result.raw();
                ResponseBody responseBody3 = result.errorBody();
                if (response3.code() == 200) {
                    // The typed lookup result goes into the Intent unchanged. putExtra accepts it
                    // only because the type is Serializable or Parcelable.
                    UmaLookUpResponse uMALookupCoinModel = (UmaLookUpResponse) result.body();
                    // This session flag is written before the launch.
                    activity3.sessionStore.putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(activity3, UMASendActivity.class);
                    intent.putExtra("uma_details", uMALookupCoinModel);
                    // Both UMA strings are trimmed. The sender comes from the displayed
                    // umaAddressText, and the receiver comes from what the user typed in
                    // searchInput.
                    intent.putExtra("sender_uma", activity3.umaAddressText.getText().toString().trim());
                    intent.putExtra("receiver_uma", activity3.searchInput.getText().toString().trim());
                    // selectedCoinCode holds the raw BTC balance string set by the default case,
                    // for example "0.0025". If no balance refresh has succeeded, it keeps its
                    // earlier value.
                    intent.putExtra("btc_balance", activity3.selectedCoinCode);
                    // The activity's registered launcher starts the screen, so any result comes
                    // back to that launcher's callback.
                    activity3.activityLauncher.launch(intent);
                    return;
                } else if (response3.code() == 422) {
                    try {
                        JSONObject jSONObject7 = new JSONObject(responseBody3.string());
                        activity3.showErrorSnackbar(jSONObject7.getJSONObject("error").getJSONObject("errors").getJSONArray(jSONObject7.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                        return;
                    } catch (Exception unused7) {
                        activity3.showErrorSnackbar(activity3.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    try {
                        JSONObject jSONObject8 = new JSONObject(responseBody3.string());
                        activity3.showErrorDialog(R.drawable.ic_notification_message, activity3.getResources().getString(R.string.app_name), jSONObject8.getJSONObject("error").getString("message"), activity3.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception unused8) {
                        activity3.showErrorSnackbar(activity3.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            default:
                UMAHomeActivity activity4 = this.activity;
                activity4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity4.loaderIcon.setVisibility(View.GONE);
                Response response4 = result.raw();
                Object obj = result.body();
                // When handleErrorResponse returns false, this branch stops after the loader and
                // flag cleanup above.
                if (activity4.handleErrorResponse(response4.code(), result.errorBody())) {
                    int code = response4.code();
                    if (code == 200 || code == 201) {
                        // The wallet is cached as JSON under "user_wallet" in sessionStore. This
                        // is the same key the crypto conversion screen writes.
                        UiUtils.INSTANCE.saveAsJson(obj, activity4.sessionStore, "user_wallet");
                        WalletV2Response walletV2Response = (WalletV2Response) obj;
                        // Only the BTC entry is used. Without it, neither the texts nor
                        // selectedCoinCode change.
                        if (walletV2Response.getWallets().get("BTC") != null) {
                            activity4.balanceCoinText.setText(activity4.getResources().getString(R.string.staticBitcoinSymbol));
                            String balance = walletV2Response.getWallets().get("BTC").getBalance();
                            activity4.selectedCoinCode = balance;
                            // The display text is the parsed double formatted with the decimals
                            // that coinDecimals returns for staticBitcoinSymbol. selectedCoinCode
                            // keeps the unformatted string.
                            activity4.balanceAmountText.setText(FormatUtils.formatPlainAmount(Double.parseDouble(balance), FormatUtils.coinDecimals(activity4.getResources().getString(R.string.staticBitcoinSymbol))));
                            return;
                        }
                        return;
                    }
                    // Error statuses here always go to the dialog, because this branch has no 422
                    // case.
                    try {
                        JSONObject jSONObject9 = new JSONObject(result.errorBody().string());
                        activity4.showErrorDialog(R.drawable.ic_notification_message, activity4.getResources().getString(R.string.app_name), jSONObject9.getJSONObject("error").getString("message"), activity4.getResources().getString(R.string.btnOk));
                        return;
                    } catch (Exception unused9) {
                        activity4.showErrorSnackbar(activity4.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable th) {
        switch (this.callbackType) {
            case 0:
                UMAHomeActivity activity = this.activity;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.loaderIcon.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            case 1:
                UMAHomeActivity activity2 = this.activity;
                activity2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity2.loaderIcon.setVisibility(View.GONE);
                activity2.showErrorSnackbar(activity2.getResources().getString(R.string.somethingWentWrong_error));
                return;
            case 2:
                UMAHomeActivity activity3 = this.activity;
                activity3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity3.loaderIcon.setVisibility(View.GONE);
                activity3.showErrorSnackbar(activity3.getResources().getString(R.string.server_error));
                return;
            default:
                UMAHomeActivity activity4 = this.activity;
                activity4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity4.loaderIcon.setVisibility(View.GONE);
                activity4.showErrorSnackbar(activity4.getResources().getString(R.string.server_error));
                return;
        }
    }
}
