/*
 * Handles Retrofit results for an ExchangeOrderFragment in two modes chosen by the type passed to
 * the constructor. Type 0 receives one page of orders and appends it to the fragment's orders
 * list. Any other type receives the result of cancelling an order. Both modes hide the fragment's
 * loader first and do nothing when the fragment has no activity. Errors are shown through the
 * hosting ExchangeOrderViewPagerActivity, either as a snackbar or as a dialog. The cancel mode
 * also clears the not-touchable window flag and reports the final status code and message through
 * logCancelInitiated. Both modes share fragment state with the fragment itself: orders,
 * orderAdapter, cancelPosition, page, hasMore and cancelling.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.TransactionOrdersResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;

public final class ExchangeOrderCallback implements Callback {
    /**
     * 0 means an order-list page request. Every other value is treated as an order cancellation.
     */
    public final int type;
    public final ExchangeOrderFragment fragment;

    public ExchangeOrderCallback(ExchangeOrderFragment exchangeOrderFragment, int type) {
        this.type = type;
        this.fragment = exchangeOrderFragment;
    }

    @Override // Callback
    public final void onFailure(Call call, Throwable t) {
        switch (this.type) {
            case 0: {
                ExchangeOrderFragment exchangeOrderFragment = this.fragment;
                if (exchangeOrderFragment.getActivity() != null) {
                    exchangeOrderFragment.loaderIcon.setVisibility(View.GONE);
                    exchangeOrderFragment.swipeRefresh.setEnabled(true);
                    exchangeOrderFragment.restorePaging();
                    // OkHttp reports a call that was cancelled on purpose with the message
                    // "Canceled". Those calls get no error snackbar, while paging is still
                    // restored.
                    if (!"Canceled".equalsIgnoreCase(t.getMessage())) {
                        ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(exchangeOrderFragment.getResources().getString(R.string.server_error));
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                ExchangeOrderFragment exchangeOrderFragment = this.fragment;
                if (exchangeOrderFragment.getActivity() != null) {
                    exchangeOrderFragment.loaderIcon.setVisibility(View.GONE);
                    // Clearing FLAG_NOT_TOUCHABLE makes the window accept touches again once the
                    // cancel attempt has ended.
                    exchangeOrderFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(exchangeOrderFragment.getResources().getString(R.string.server_error));
                    // A network failure has no HTTP status, so 500 is logged together with the
                    // generic server-error text.
                    ExchangeOrderFragment.logCancelInitiated(exchangeOrderFragment, 500, exchangeOrderFragment.getResources().getString(R.string.server_error));
                    return;
                }
                return;
            }
        }
    }

    @Override // Callback
    public final void onResponse(Call call, retrofit2.Response result) {
        String string;
        switch (this.type) {
            case 0: {
                ResponseBody responseBody = result.errorBody();
                Response response = result.raw();
                ExchangeOrderFragment exchangeOrderFragment = this.fragment;
                if (exchangeOrderFragment.getActivity() != null) {
                    exchangeOrderFragment.loaderIcon.setVisibility(View.GONE);
                    exchangeOrderFragment.swipeRefresh.setEnabled(true);
                    // Processing goes on only when the activity's handleErrorResponse returns true
                    // for this code and error body. When it returns false, nothing is done beyond
                    // hiding the loader and enabling swipe refresh.
                    if (exchangeOrderFragment.getActivity() == null || ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).handleErrorResponse(response.code(), responseBody)) {
                        Object body = result.body();
                        int code = response.code();
                        if (code == 200 || code == 201) {
                            // When the response carries a "tz" header, it is stored as time_zone
                            // in the fragment's preferences.
                            if (response.headers().get("tz") != null) {
                                exchangeOrderFragment.preferences.putString("time_zone", response.headers().get("tz"));
                            }
                            if (body != null) {
                                TransactionOrdersResponse transactionOrdersResponse = (TransactionOrdersResponse) body;
                                if (transactionOrdersResponse.getData() != null) {
                                    List<ExchangeOrderItem> data = transactionOrdersResponse.getData();
                                    ArrayList<ExchangeOrderItem> orders = exchangeOrderFragment.orders;
                                    if (!data.isEmpty()) {
                                        for (int i = 0; i < data.size(); i++) {
                                            // Status text comes from the tab's orderType, not from
                                            // the server: "completed" gives COMPLETED, "open"
                                            // gives PENDING, and any other type gives CANCELLED.
                                            if (exchangeOrderFragment.orderType.equals("completed")) {
                                                data.get(i).setStatus_text("COMPLETED");
                                            } else if (exchangeOrderFragment.orderType.equals("open")) {
                                                data.get(i).setStatus_text("PENDING");
                                            } else {
                                                data.get(i).setStatus_text("CANCELLED");
                                            }
                                            orders.add(data.get(i));
                                        }
                                    }
                                    // The start index is the list size after appending minus the
                                    // page size. For example, 20 existing rows plus a page of 10
                                    // gives an insertion at position 20 of 10 rows. An empty page
                                    // reports zero rows.
                                    exchangeOrderFragment.orderAdapter.notifyItemRangeInserted(orders.size() - data.size(), data.size());
                                    // hasMore is set to true after every successful page,
                                    // including an empty one.
                                    exchangeOrderFragment.hasMore = true;
                                    // The empty message depends on the whole list, not on this
                                    // page. It appears only when no orders have been loaded at
                                    // all, and its text follows the same orderType mapping as the
                                    // status.
                                    if (orders.isEmpty()) {
                                        exchangeOrderFragment.openOrderMessage.setVisibility(View.VISIBLE);
                                        if (exchangeOrderFragment.orderType.equals("completed")) {
                                            exchangeOrderFragment.openOrderMessage.setText(exchangeOrderFragment.getResources().getString(R.string.staticNoTrades));
                                            return;
                                        } else if (exchangeOrderFragment.orderType.equals("open")) {
                                            exchangeOrderFragment.openOrderMessage.setText(exchangeOrderFragment.getResources().getString(R.string.staticNoOrders));
                                            return;
                                        } else {
                                            exchangeOrderFragment.openOrderMessage.setText(exchangeOrderFragment.getResources().getString(R.string.staticNoCancelledOrders));
                                            return;
                                        }
                                    }
                                    exchangeOrderFragment.openOrderMessage.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        } else if (code != 403) {
                            exchangeOrderFragment.restorePaging();
                            try {
                                if (responseBody == null) {
                                    string = exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error);
                                    ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(string);
                                    return;
                                }
                                ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(new JSONObject(responseBody.string()).getJSONObject("error").getString("message"));
                                return;
                            } catch (Exception e) {
                                string = exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error);
                                ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(string);
                                return;
                            }
                        } else {
                            // For 403, a message containing "verify" (in any case) starts an
                            // account status check. The cancelling flag allows that check only
                            // once. Any other 403 message goes into an info dialog, and a null or
                            // unreadable body ends in the generic snackbar.
                            exchangeOrderFragment.restorePaging();
                            try {
                                JSONObject errorJson = new JSONObject(responseBody.string());
                                if (errorJson.getJSONObject("error").getString("message").toLowerCase().contains("verify")) {
                                    if (!exchangeOrderFragment.cancelling) {
                                        ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).checkAccountStatus();
                                        exchangeOrderFragment.cancelling = true;
                                        return;
                                    }
                                    return;
                                }
                                ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorDialog(R.drawable.ic_info_orange, ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).getResources().getString(R.string.app_name), errorJson.getJSONObject("error").getString("message"), exchangeOrderFragment.getResources().getString(R.string.btnOk));
                                return;
                            } catch (Exception e) {
                                ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            }
            // Handles the cancel result. The window was made untouchable while the request was
            // running, and that flag is cleared on every response.
            default: {
                ExchangeOrderFragment exchangeOrderFragment = this.fragment;
                ArrayList<ExchangeOrderItem> orders = exchangeOrderFragment.orders;
                if (exchangeOrderFragment.getActivity() != null) {
                    exchangeOrderFragment.loaderIcon.setVisibility(View.GONE);
                    exchangeOrderFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Response response = result.raw();
                    Object body = result.body();
                    ResponseBody responseBody = result.errorBody();
                    int code = response.code();
                    // code and statusCode hold the same value. code is the one passed on to
                    // lastErrorCode and to the log.
                    int statusCode = response.code();
                    if (statusCode == 200 || statusCode == 201) {
                        // A success with no body returns before any dialog or logging.
                        if (body == null) {
                            return;
                        }
                        // In "advance" mode the list is emptied and reloaded from page 1. In any
                        // other mode only the row at cancelPosition is removed, and cancelPosition
                        // is then reset to -1 so it cannot be removed twice.
                        if (exchangeOrderFragment.pageType.equals("advance")) {
                            int size = orders.size();
                            orders.clear();
                            exchangeOrderFragment.orderAdapter.notifyItemRangeRemoved(0, size);
                            exchangeOrderFragment.page = 1;
                            exchangeOrderFragment.loadOrders();
                        } else {
                            int position = exchangeOrderFragment.cancelPosition;
                            if (position >= 0) {
                                orders.remove(position);
                                exchangeOrderFragment.orderAdapter.notifyItemRemoved(exchangeOrderFragment.cancelPosition);
                                exchangeOrderFragment.cancelPosition = -1;
                                ExchangeOrderViewPagerActivity pagerActivity = (ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity();
                                // The pending-orders count is refreshed only when mode_settings is
                                // "1" and the activity page is "exchange".
                                if (pagerActivity.preferences.getString("mode_settings").equals("1") && pagerActivity.page.equals("exchange")) {
                                    pagerActivity.loadPendingOrdersCount();
                                }
                            }
                        }
                        String message = ((GenericResponse) body).getMessage();
                        ExchangeOrderViewPagerActivity activity = (ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity();
                        activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), message, activity.getResources().getString(R.string.btnOk));
                        // lastErrorCode is written on success as well, so it holds the most recent
                        // code shown in a dialog.
                        activity.lastErrorCode = code;
                        string = message;
                    } else if (statusCode == 422) {
                        try {
                            // A 422 reads its text from error.errors.orderid[0]. A body without
                            // that path, or a null body, throws and ends in the generic snackbar.
                            string = new JSONObject(responseBody.string()).getJSONObject("error").getJSONObject("errors").getJSONArray("orderid").getString(0);
                            ExchangeOrderViewPagerActivity activity = (ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity();
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), string, activity.getResources().getString(R.string.btnOk));
                            activity.lastErrorCode = code;
                        } catch (Exception e) {
                            string = exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error);
                            ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(string);
                        }
                    } else {
                        try {
                            if (responseBody == null) {
                                string = exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error);
                                ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(string);
                            } else {
                                // Other statuses read error.message from the body. A null body
                                // shows the generic snackbar without setting lastErrorCode.
                                string = new JSONObject(responseBody.string()).getJSONObject("error").getString("message");
                                ExchangeOrderViewPagerActivity activity = (ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity();
                                activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), string, activity.getResources().getString(R.string.btnOk));
                                activity.lastErrorCode = code;
                            }
                        } catch (Exception e) {
                            string = exchangeOrderFragment.getResources().getString(R.string.somethingWentWrong_error);
                            ((ExchangeOrderViewPagerActivity) exchangeOrderFragment.getActivity()).showErrorSnackbar(string);
                        }
                    }
                    // Every path that reaches this line has set string, whether as the server text
                    // or the generic text, so each handled response is logged with its status
                    // code.
                    ExchangeOrderFragment.logCancelInitiated(exchangeOrderFragment, code, string);
                    return;
                }
                return;
            }
        }
    }
}
