/*
 * Retrofit callback for the earn-interest screen, where `type` picks the request: 0 loads the
 * interest plan details, 1 refreshes the cached wallet, and any other value rebuilds the list of
 * active deposits. Results are written straight into `EarnInterest` fields (`interestDetails`,
 * `detailsResponse`, `activeDeposits`, `prefs13`), and the matching adapters are notified. On
 * failure, type 1 does nothing, while the others hide the loader and show a server-error snackbar.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.responses.earn_interest.ActiveEarnInterestResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnInterestDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EarnInterestResponseHandler implements retrofit2.Callback {
    public final int type;
    public final EarnInterest activity;

    public EarnInterestResponseHandler(EarnInterest earnInterest, int i) {
        this.type = i;
        this.activity = earnInterest;
    }

    private final void ignoreFailure(retrofit2.Call apiCall, Throwable th) {
    }

    @Override
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        // A failed wallet refresh (type 1) changes nothing on screen and leaves the loader as it
        // was.
        switch (this.type) {
            case 1:
                return;
            default:
                EarnInterest earnInterest = this.activity;
                earnInterest.loaderIcon.setVisibility(View.GONE);
                earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.server_error));
                return;
        }
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response result) {
        switch (this.type) {
            case 0: {
                EarnInterest earnInterest = this.activity;
                ArrayList arrayList = earnInterest.interestDetails;
                earnInterest.loaderIcon.setVisibility(View.GONE);
                Response response = result.raw();
                int code = response.code();
                Integer statusCode = response.code();
                ResponseBody responseBody = result.errorBody();
                // The loader is already hidden, so when `handleErrorResponse` returns false the
                // method just stops, with no further message from here.
                if (!earnInterest.handleErrorResponse(statusCode, responseBody)) {
                    return;
                }
                if (code == 200 || code == 201) {
                    // The body is stored in `detailsResponse` before the null check, so a null
                    // body is assigned and then throws `NullPointerException` on the next line.
                    EarnInterestDetailsResponse earnInterestDetailsResponse = (EarnInterestDetailsResponse) result.body();
                    earnInterest.detailsResponse = earnInterestDetailsResponse;
                    Objects.requireNonNull(earnInterestDetailsResponse);
                    arrayList.addAll(earnInterestDetailsResponse.getInterest_details());
                    // The inserted range starts at 0 and spans the whole list, which matches the
                    // adapter only when `interestDetails` was empty before `addAll`.
                    earnInterest.interestAdapter.notifyItemRangeInserted(0, arrayList.size());
                    // The first plan is selected by default once the list is filled.
                    earnInterest.selectInterest(0);
                    TextView textView = earnInterest.minDepositText;
                    // This builds "<minimum label> <min> <coin> | <maximum label> <max> ", for
                    // example "Minimum 10 USDT | Maximum 500 ", and `appendHtml` also receives the
                    // coin and the target view.
                    UiUtils.INSTANCE.appendHtml(new StringBuilder().append(earnInterest.getResources().getString(R.string.lblMinimum)).append(" ").append(earnInterest.detailsResponse.getMin_deposit_usdt_amount()).append(" ").append(earnInterest.coin).append(" | ").append(earnInterest.getResources().getString(R.string.lblMaximum)).append(" ").append(earnInterest.detailsResponse.getMax_deposit_usdt_amount()).append(" "), earnInterest.coin, textView);
                } else if (code == 403) {
                    try {
                        // A 403 reads "error.message" from the error body and records 403 in
                        // `pendingAction` before showing the dialog; a missing key falls back to
                        // the generic snackbar.
                        String string = new JSONObject(responseBody.string()).getJSONObject("error").getString("message");
                        earnInterest.pendingAction = code;
                        earnInterest.showErrorDialog(R.drawable.ic_notification_message, earnInterest.getResources().getString(R.string.app_name), string, earnInterest.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // Show the first message of the first field in "error.errors"
                    try {
                        JSONObject jSONObject = new JSONObject(responseBody.string());
                        // For example, {"error":{"errors":{"amount":["Too low"]}}} shows "Too
                        // low". If any level is missing, or the array is empty, the generic
                        // snackbar is shown instead.
                        JSONArray names = jSONObject.getJSONObject("error").getJSONObject("errors").names();
                        earnInterest.showErrorSnackbar(jSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        earnInterest.showErrorSnackbar(earnInterest.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            }
            case 1: {
                Object data = result.body();
                Headers headers = result.headers();
                int code2 = result.code();
                EarnInterest earnInterest2 = this.activity;
                // The wallet is saved only when `handleErrorResponse` accepts the response and the
                // code is 200 or 201.
                if (earnInterest2.handleErrorResponse(code2, result.errorBody()) && (code2 == 200 || code2 == 201)) {
                    // A "tz" response header, when present, is stored as "time_zone" before the
                    // wallet JSON is written.
                    if (headers.get("tz") != null) {
                        earnInterest2.prefs13.putString("time_zone", headers.get("tz"));
                    }
                    UiUtils.INSTANCE.saveAsJson(data, earnInterest2.prefs13, "user_wallet");
                    earnInterest2.updateBalance((WalletV2Response) data);
                    return;
                }
                return;
            }
            default: {
                EarnInterest earnInterest3 = this.activity;
                earnInterest3.loaderIcon.setVisibility(View.GONE);
                int d = result.code();
                if (d == 200) {
                    // The old size is taken before clearing, so the adapter can be told exactly
                    // which rows changed, were removed or were added.
                    int size = earnInterest3.activeDeposits.size();
                    earnInterest3.activeDeposits.clear();
                    // Only entries whose status equals "Active" exactly are kept; any other status
                    // is dropped.
                    for (int i2 = 0; i2 < ((List) result.body()).size(); i2++) {
                        if (((ActiveEarnInterestResponse) ((List) result.body()).get(i2)).getStatus().equals("Active")) {
                            earnInterest3.activeDeposits.add((ActiveEarnInterestResponse) ((List) result.body()).get(i2));
                        }
                    }
                    if (earnInterest3.activeDeposits.isEmpty()) {
                        earnInterest3.activeRecycler.setVisibility(View.GONE);
                        earnInterest3.activeTitleText.setVisibility(View.GONE);
                    } else {
                        earnInterest3.activeRecycler.setVisibility(View.VISIBLE);
                        earnInterest3.activeTitleText.setVisibility(View.VISIBLE);
                    }
                    int newSize = earnInterest3.activeDeposits.size();
                    // The overlap is reported as changed, and the difference as removed or
                    // inserted. For example, going from 5 to 3 changes rows 0–2 and removes 2 from
                    // index 3; going from 2 to 4 changes 2 and inserts 2 at index 2.
                    earnInterest3.activeAdapter.notifyItemRangeChanged(0, Math.min(size, newSize));
                    if (size > newSize) {
                        earnInterest3.activeAdapter.notifyItemRangeRemoved(newSize, size - newSize);
                    } else if (newSize > size) {
                        earnInterest3.activeAdapter.notifyItemRangeInserted(size, newSize - size);
                    }
                    return;
                }
                return;
            }
        }
    }
}
