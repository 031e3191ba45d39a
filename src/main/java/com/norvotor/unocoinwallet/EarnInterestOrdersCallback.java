/*
 * Retrofit callback that applies the result of one of two requests to the EarnInterestOrders
 * screen, chosen by mode: 0 appends a page of transaction items to the screen's orders list and
 * adapter, and any other value reports an action on the order at selectedPosition. Both paths hide
 * the loader first and only look at the body when ctx.handleErrorResponse returns true; when it
 * returns false nothing further happens. The callback reads and writes the screen's fields
 * directly (orders, currentPage, isFirstPage, pendingAction, selectedPosition), so
 * selectedPosition must point at the acted-on row before a non-zero-mode request is sent.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;

import java.util.Objects;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EarnInterestOrdersCallback implements retrofit2.Callback {
    /**
     * Selects the branch in both onResponse and onFailure: 0 for the list request, any other value
     * for the order action.
     */
    public final int mode;
    public final EarnInterestOrders orders;
    public EarnInterestOrdersCallback(EarnInterestOrders orders, int mode) {
        this.mode = mode;
        this.orders = orders;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (mode) {
            case 0: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);
                // Pull-to-refresh is re-enabled as soon as a list reply arrives, whatever its
                // status.
                ctx.refreshLayout.setEnabled(true);

                Response dcResponse = result.raw();
                Headers headers = dcResponse.headers();
                Integer statusCode = dcResponse.code();

                if (ctx.handleErrorResponse(statusCode, result.errorBody())) {
                    if (statusCode == 200 ||
                            statusCode == 201) {

                        // A tz response header, when present, is saved under time_zone; when it is
                        // absent the stored value is left unchanged.
                        if (headers.get("tz") != null) {
                            ctx.prefs14.putString(
                                    "time_zone", headers.get("tz")
                            );
                        }

                        TransactionResponse response = (TransactionResponse)result.body();

                        // Throws NullPointerException on a 2xx reply with no body, before the list
                        // is changed.
                        Objects.requireNonNull(response);

                        ctx.orders.addAll(response.getData());
                        // The start position is the list size after appending minus the added
                        // count: 10 existing plus 5 new gives size 15, so positions 10 to 14 are
                        // announced.
                        ctx.ordersAdapter.notifyItemRangeInserted(ctx.orders.size() - response.getData().size(), response.getData().size());

                        ctx.isFirstPage = true;

                        // The empty-state text depends on the whole accumulated list, not just
                        // this page, so an empty later page keeps it hidden.
                        if(!ctx.orders.isEmpty()) {
                            ctx.noMessageText.setVisibility(View.GONE);
                        } else {
                            ctx.noMessageText.setVisibility(View.VISIBLE);
                            ctx.noMessageText.setText(
                                    ctx.getResources().getString(R.string.staticNoTrans));
                        }
                    } else {
                        // Rolls back one page when this was not a first-page load, e.g.
                        // currentPage 3 becomes 2; setting isFirstPage stops a second rollback
                        // until the flag is cleared again.
                        if (!ctx.isFirstPage) {
                            ctx.currentPage--;
                            ctx.isFirstPage = true;
                        }
                        try {
                            // Expects a body like {"error":{"message":...}}; a missing key, a
                            // non-JSON body or a read failure falls through to the generic
                            // snackbar.
                            JSONObject jsonObject =
                                    new JSONObject(result.errorBody().string());

                            ctx.showErrorDialog(
                                    R.drawable.ic_notification_message,
                                    ctx.getResources().getString(R.string.app_name),
                                    jsonObject.getJSONObject("error")
                                            .getString("message"),
                                    ctx.getResources().getString(R.string.btnOk)
                            );
                        } catch (Exception e) {
                            ctx.showErrorSnackbar(ctx.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }

                break;
            }

            default: {

                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);

                // Touches are accepted on the window again whatever the outcome of the action.
                ctx.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Response dcResponse = result.raw();
                Integer statusCode = dcResponse.code();

                if (ctx.handleErrorResponse(statusCode, result.errorBody())) {
                    if (statusCode == 200 ||
                            statusCode == 201) {
                        ctx.showErrorDialog(
                                R.drawable.ic_baseline_check_circle,
                                ctx.getResources().getString(R.string.app_name),

                                ((GenericResponse) result.body()).getMessage(),

                                ctx.getResources().getString(R.string.btnOk)
                        );

                        // Records the HTTP status of the action, 200 or 201 on this path, on the
                        // screen.
                        ctx.pendingAction = statusCode;

                        // Marks the acted-on order in place with sub-status 91 and redraws only
                        // that row, so selectedPosition must still index the same item.
                        ctx.orders.get(ctx.selectedPosition).
                                getEarn_interest_deposit_order().
                                setSub_status(91);

                        ctx.ordersAdapter.notifyItemChanged(ctx.selectedPosition);
                    } else if (statusCode == 422) {
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(result.errorBody().string());

                            // For a 422 body such as {"error":{"errors":{"amount":["too low"]}}},
                            // the first name from names() is taken and the first entry of its
                            // array, "too low", is shown.
                            JSONArray jsonKeys = jsonObject.
                                    getJSONObject("error").
                                    getJSONObject("errors").names();

                            ctx.showErrorSnackbar(
                                    jsonObject.
                                            getJSONObject("error").
                                            getJSONObject("errors").
                                            getJSONArray(jsonKeys.getString(0)).get(0).toString()
                            );
                        } catch (Exception e) {
                            // The fallback reads a top-level message. If parsing failed,
                            // jsonObject is still null, so this throws too and the generic
                            // snackbar appears; pendingAction is set only when this dialog is
                            // shown.
                            try {
                                ctx.showErrorDialog(
                                        R.drawable.ic_notification_message,
                                        ctx.getResources().getString(R.string.app_name),
                                        jsonObject.getString("message"),
                                        ctx.getResources().getString(R.string.btnOk)
                                );

                                ctx.pendingAction = statusCode;
                            } catch (Exception ex) {
                                ctx.showErrorSnackbar(
                                        ctx.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            // Other statuses try error.message first, then the same top-level
                            // message fallback as the 422 path; pendingAction is set whenever
                            // either dialog appears.
                            jsonObject = new JSONObject(result.errorBody().string());

                            ctx.showErrorDialog(
                                    R.drawable.ic_notification_message,
                                    ctx.getResources().getString(R.string.app_name),
                                    jsonObject.getJSONObject("error").
                                            getString("message"),
                                    ctx.getResources().getString(R.string.btnOk)
                            );

                            ctx.pendingAction = statusCode;

                        } catch (Exception e) {
                            try {
                                ctx.showErrorDialog(
                                        R.drawable.ic_notification_message,
                                        ctx.getResources().getString(R.string.app_name),
                                        jsonObject.getString("message"),
                                        ctx.getResources().getString(R.string.btnOk)
                                );

                                ctx.pendingAction = statusCode;

                            } catch (Exception ex) {
                                ctx.showErrorSnackbar(
                                        ctx.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        switch (mode) {
            case 0: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.refreshLayout.setEnabled(true);
                // Same one-page rollback as a non-2xx list reply, followed by a server-error
                // snackbar.
                if (!ctx.isFirstPage) {
                    ctx.currentPage--;
                    ctx.isFirstPage = true;
                }

                ctx.showErrorSnackbar(
                        ctx.getResources().getString(R.string.server_error)
                );

                break;
            }

            default: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);

                // A failed order action leaves refreshLayout alone but restores window touches.
                ctx.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                ctx.showErrorSnackbar(
                        ctx.getResources().getString(R.string.server_error)
                );
                break;
            }
        }
    }
}
