/*
 * Handles the replies to price-alert requests for a coin. Variant 0 expects a GenericResponse: on
 * success it shows the message and calls fetchAlerts, otherwise it shows the error.message from
 * the body. Any other variant treats the body as the full alert list and replaces alertItems in
 * place, notifying the adapter with a range removal and then a range insertion. It also toggles
 * the empty-state text. The variants unlock different controls: variant 0 clears
 * FLAG_NOT_TOUCHABLE, while the list variant re-enables the alertRefresh control, in both
 * onResponse and onFailure.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class PriceAlertCallback implements retrofit2.Callback {
    public final int variant;
    public final PriceAlertForCoin alert;

    public PriceAlertCallback(PriceAlertForCoin alert, int variant) {
        this.variant = variant;
        this.alert = alert;
    }

    @Override
    public void onResponse(retrofit2.Call apiCall, final retrofit2.Response apiResult) {
        switch (variant) {
            case 0:
                PriceAlertForCoin priceAlertForCoin = this.alert;
                // The window is unlocked before handleErrorResponse runs, so a rejected response
                // still leaves the screen usable.
                priceAlertForCoin.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                priceAlertForCoin.loaderIcon.setVisibility(View.GONE);

                // The code comes from the raw OkHttp response, which is the same HTTP status as
                // apiResult.code().
                if (priceAlertForCoin.handleErrorResponse(apiResult.raw().code(), apiResult.errorBody())) {
                    int s = apiResult.raw().code();
                    if (s == 200 || s == 201) {
                        GenericResponse genericResponse = (GenericResponse) apiResult.body();
                        priceAlertForCoin.showSuccessSnackbar(genericResponse.getMessage());
                        // A success triggers a reload so the list reflects the change.
                        priceAlertForCoin.fetchAlerts();
                    } else {
                        String message = "";
                        try {
                            // A body that is not JSON or lacks error.message falls to the generic
                            // somethingWentWrong text.
                            JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                            message = jsonObject.getJSONObject("error").getString("message");
                            priceAlertForCoin.showErrorSnackbar(message);
                        } catch (Exception e) {
                            message = priceAlertForCoin.getResources().getString(R.string.somethingWentWrong_error);
                            priceAlertForCoin.showErrorSnackbar(message);
                        }
                    }
                }
                break;
            default:
                priceAlertForCoin = this.alert;
                // alertItems is edited in place, so the notify calls below describe changes to
                // this same list object.
                final ArrayList localAlertList = priceAlertForCoin.alertItems;
                priceAlertForCoin.loaderIcon.setVisibility(View.GONE);
                priceAlertForCoin.alertRefresh.setEnabled(true);
                // The body is read before the status check but is cast to List only on the 200/201
                // path.
                final Object netAlertList = apiResult.body();
                if (priceAlertForCoin.handleErrorResponse(apiResult.raw().code(), apiResult.errorBody())) {
                    int s = apiResult.raw().code();
                    if (s == 200 || s == 201) {
                        // The removal is announced only when there were items. Notifying a
                        // zero-length range is skipped.
                        if (!localAlertList.isEmpty()) {
                            // The size is captured before clear because it is what gets passed to
                            // notifyItemRangeRemoved, which runs after the list is already empty.
                            final int removedCount = localAlertList.size();
                            localAlertList.clear();
                            priceAlertForCoin.alertAdapter.notifyItemRangeRemoved(0, removedCount);
                        }
                        if (!((List) netAlertList).isEmpty()) {
                            // The new items are appended from index 0 onwards, matching the
                            // insertion range given next.
                            localAlertList.addAll((Collection) netAlertList);
                        }
                        // notifyItemRangeInserted is called with 0 and the new size even when that size is 0.
                        priceAlertForCoin.alertAdapter.notifyItemRangeInserted(0, localAlertList.size());
                        // The empty-state text reflects the list after the refresh. For example, a
                        // server list of 0 items shows it, and 3 items hide it.
                        if (localAlertList.isEmpty()) {
                            priceAlertForCoin.noAlertsText.setVisibility(View.VISIBLE);
                        } else {
                            priceAlertForCoin.noAlertsText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(retrofit2.Call apiCall, Throwable th) {
        // A transport failure gets the fixed server_error snackbar, and the list stays as it was.
        switch (variant) {
            case 0:
                PriceAlertForCoin priceAlertForCoin = this.alert;
                priceAlertForCoin.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                priceAlertForCoin.loaderIcon.setVisibility(View.GONE);
                priceAlertForCoin.showErrorSnackbar(priceAlertForCoin.getResources().getString(R.string.server_error));
                break;
            default:
                priceAlertForCoin = this.alert;
                priceAlertForCoin.loaderIcon.setVisibility(View.GONE);
                priceAlertForCoin.alertRefresh.setEnabled(true);
                priceAlertForCoin.showErrorSnackbar(priceAlertForCoin.getResources().getString(R.string.server_error));
                break;
        }
    }
}
