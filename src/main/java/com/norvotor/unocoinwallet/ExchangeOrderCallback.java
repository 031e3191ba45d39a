/*
 * Handles Retrofit replies for an ExchangeOrderActivity, with kind choosing between two kinds of
 * request. Kind 0 appends a page of orders to the activity's items list, gives each order a status
 * text, tells the adapter which range was inserted and shows or hides the empty-list message. Any
 * other kind removes the selected row after a 2xx reply and shows the server's message in a
 * dialog. Both paths read and write the activity's fields directly (loaderIcon, items, adapter,
 * page, dataLoaded, pendingCount), and each HTTP reply first passes through handleErrorResponse.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.TransactionOrdersResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class ExchangeOrderCallback implements Callback {
    /**
     * 0 selects the order-page handling; every other value selects the single-order handling in
     * the default branches.
     */
    public final int kind;
    public final ExchangeOrderActivity activity;

    public ExchangeOrderCallback(ExchangeOrderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response result) {
        int status = 0;

        switch (kind) {
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.swipeRefresh.setEnabled(true);
                Response response = result.raw();
                Object data = result.body();
                Headers headers = response.headers();
                // The reply is examined further only when handleErrorResponse returns true;
                // otherwise nothing below runs, not even the page rollback.
                if(activity.handleErrorResponse(response.code(), result.errorBody())) {
                    status = response.code();
                    if (status == 200 || status == 201) {
                        // When the server sends a tz header, it is stored in prefs under time_zone
                        // before the body is read.
                        if (headers.get("tz") != null)
                            activity.getPrefs().putString("time_zone", headers.get("tz"));

                        TransactionOrdersResponse txnResponse = (TransactionOrdersResponse) data;
                        if (txnResponse.getData() != null) {
                            List<ExchangeOrderItem> ordersResponse = txnResponse.getData();
                            int totalCount = ordersResponse.size();
                            ArrayList<ExchangeOrderItem> itemList = activity.items;
                            if (!ordersResponse.isEmpty()) {
                                // Every order in the page gets the same status text: COMPLETED
                                // when orderType is all_completed, PENDING for any other value.
                                if (activity.orderType.equals("all_completed")) {
                                    for (int i = 0; i < ordersResponse.size(); i++) {
                                        ordersResponse.get(i).setStatus_text("COMPLETED");
                                        itemList.add(ordersResponse.get(i));
                                    }
                                } else {
                                    for (int i = 0; i < ordersResponse.size(); i++) {
                                        ordersResponse.get(i).setStatus_text("PENDING");
                                        itemList.add(ordersResponse.get(i));
                                    }
                                }
                            }
                            // The new rows sit at the end, so the range starts at the old size:
                            // with 10 items and a page of 5, size is 15 and the range is (10, 5),
                            // while an empty page gives a count of 0.
                            activity.adapter.notifyItemRangeInserted(itemList.size() - totalCount, totalCount);
                            // The message depends on the whole list, not on this page, so an empty
                            // later page leaves earlier rows showing.
                            if (itemList.isEmpty()) {
                                activity.openOrderMessage.setVisibility(View.VISIBLE);
                                if (activity.orderType.equals("all_completed")) {
                                    activity.openOrderMessage.setText(activity.getResources().getString(R.string.staticNoTrades));
                                } else {
                                    activity.openOrderMessage.setText(activity.getResources().getString(R.string.staticNoOrders));
                                }
                            } else {
                                activity.openOrderMessage.setVisibility(View.GONE);
                            }
                            activity.dataLoaded = true;
                        }
                    } else {
                        // A failed non-2xx page load steps page back by one, e.g. from 3 to 2, and
                        // marks dataLoaded; page 1 is never lowered.
                        if (!activity.dataLoaded && activity.page > 1) {
                            activity.page--;
                            activity.dataLoaded = true;
                        }
                        try {
                            // A missing or non-JSON error body, or one without error.message,
                            // throws here and falls back to the generic message.
                            JSONObject errObject = new JSONObject(result.errorBody().string());
                            activity.showErrorSnackbar(errObject.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;

            default:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                response = result.raw();
                if(activity.handleErrorResponse(response.code(), result.errorBody())) {
                    String message;
                    status = response.code();
                    if (status == 200 || status == 201) {
                        // pendingCount holds the tapped row's list position (pendingPosition holds
                        // the order id); -1 means no row is selected.
                        int position = activity.pendingCount;
                        // Removal uses the stored position, so it must still index into items at
                        // the time the reply arrives.
                        if (position >= 0) {
                            activity.items.remove(position);
                            activity.adapter.notifyItemRemoved(position);
                            activity.pendingPosition = -1;
                        }
                        message = ((GenericResponse) result.body()).getMessage();
                        activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), message, activity.getResources().getString(R.string.btnOk));
                        // From here pendingCount holds the HTTP status rather than a position, and
                        // that is the value trackCancelInitiated receives.
                        activity.pendingCount = status;
                    } else if (status == 422) {
                        try {
                            JSONObject errObject = new JSONObject(result.errorBody().string());
                            // For a 422 the text shown is the first entry of error.errors.orderid.
                            message = errObject.getJSONObject("error").getJSONObject("errors").getJSONArray("orderid").getString(0);
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), message, activity.getResources().getString(R.string.btnOk));
                            activity.pendingCount = status;
                        } catch (Exception e) {
                            message = activity.getResources().getString(R.string.somethingWentWrong_error);
                            activity.showErrorSnackbar(message);
                        }
                    } else {
                        try {
                            JSONObject errObject = new JSONObject(result.errorBody().string());
                            message = errObject.getJSONObject("error").getString("message");
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), message, activity.getResources().getString(R.string.btnOk));
                            activity.pendingCount = status;
                        } catch (Exception e) {
                            message = activity.getResources().getString(R.string.somethingWentWrong_error);
                            activity.showErrorSnackbar(message);
                        }
                    }

                    // Every branch above assigns message, from the server or the generic string,
                    // before it is upper-cased and passed on.
                    ExchangeOrderActivity.trackCancelInitiated(activity, activity.pendingCount, message.toUpperCase());
                }
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        switch (kind) {
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.swipeRefresh.setEnabled(true);
                // Same page rollback as for a non-2xx reply, since no page arrived.
                if (!activity.dataLoaded && activity.page > 1) {
                    activity.page--;
                    activity.dataLoaded = true;
                }
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;

            default:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                // A transport failure is reported as status 500 with the upper-cased server_error
                // text.
                ExchangeOrderActivity.trackCancelInitiated(activity, 500, activity.getResources().getString(R.string.server_error).toUpperCase());
                break;
        }
    }
}
