/*
 * Receives Retrofit results for the wallet transaction history screen, and the action code chooses
 * which list or detail is handled. Action 0 appends a page of transactions. Action 1 shows TDS
 * details for one item. Any other value appends a page of deposit intents. The paging cases share
 * autoLoad, noMessageText and the session time zone, and they re-enable only their own swipe
 * container. Error bodies are expected as {"error":{"message":...}}, and their code is stored in
 * resultCode only when that message could be read.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.user.transaction_response.DepositIntentTransactions;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WalletTransactionHistoryCallback implements Callback {
    public final int action;
    public final WalletTransactionHistory history;

    public WalletTransactionHistoryCallback(WalletTransactionHistory history, int action) {
        this.action = action;
        this.history = history;
    }

    @Override
    public void onResponse(Call call, Response result) {
        switch (action) {
            case 0:
                history.loaderIcon.setVisibility(View.GONE);
                //enable swipe refresh
                history.historySwipeContainer.setEnabled(true);
                // The headers and code come from the raw response, so they are available whether
                // or not the body parsed.
                Headers headers = result.raw().headers();
                int code = result.raw().code();
                // When handleErrorResponse returns false, only the loader and swipe changes above
                // remain in effect.
                if (history.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (code == 200 || code == 201) {
                        // The "tz" header overwrites "time_zone" only when present; otherwise the
                        // earlier stored value stays.
                        if (headers.get("tz") != null) {
                            history.session.putString("time_zone", headers.get("tz"));
                        }
                        TransactionResponse response = (TransactionResponse) result.body();
                        // A null body throws NullPointerException here, after the loader has
                        // already been hidden and swipe re-enabled.
                        Objects.requireNonNull(response);
                        // New rows are appended to the existing list, so each successful call adds
                        // one page to what is already shown.
                        ArrayList list = history.historyItems;
                        list.addAll(response.getData());
                        // The insert start is the new size minus the added count. With 20 existing
                        // rows and 10 new ones, the size becomes 30 and rows 20 to 29 are
                        // reported.
                        history.historyAdapter.notifyItemRangeInserted(list.size() - response.getData().size(), response.getData().size());
                        // autoLoad is set to true only after a successful page.
                        history.autoLoad = true;
                        // The emptiness check runs on the whole list after appending, so the empty
                        // message shows only when no earlier page had rows and this page added
                        // none.
                        if (list.isEmpty()) {
                            history.noMessageText.setVisibility(View.VISIBLE);
                            UiUtils.INSTANCE.setStringResource(history, R.string.staticNoTrans, history.noMessageText);
                        } else {
                            history.noMessageText.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(result.errorBody().string());
                            history.showErrorDialog(R.drawable.ic_notification_message, history.getResources().getString(R.string.app_name), object.getJSONObject("error").getString("message"), history.getResources().getString(R.string.btnOk));
                            // resultCode is recorded only after the dialog has been built from a
                            // readable error message; the fallback path leaves it unchanged.
                            history.resultCode = code;
                        } catch (Exception e) {
                            history.showErrorSnackbar(history.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;
            case 1:
                history.loaderIcon.setVisibility(View.GONE);
                // Only status 200 counts here, and this case skips handleErrorResponse. A body
                // that fails to read or parse is ignored without any message.
                if (result.raw().code() == 200) {
                    try {
                        JSONObject object = new JSONObject(((ResponseBody) result.body()).string());
                        // The parsed JSON object is passed whole to the static showTdsDetails
                        // together with the screen.
                        WalletTransactionHistory.showTdsDetails(history, object);
                    } catch (Exception e) {
                        //do nothing
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(result.errorBody().string());
                        history.showErrorSnackbar(object.getJSONObject("error").getString("message"));
                        // Unlike the paging cases, this error is shown as a snackbar rather than a
                        // dialog, and its code is still stored.
                        history.resultCode = result.raw().code();
                    } catch (Exception e) {
                        history.showErrorSnackbar(history.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                // Mirrors case 0 for deposit intents, using depositIntents, depositIntentAdapter
                // and depositIntentSwipeContainer, but shares autoLoad and noMessageText with the
                // transaction list.
                history.loaderIcon.setVisibility(View.GONE);
                //enable swipe refresh
                history.depositIntentSwipeContainer.setEnabled(true);
                Headers hdrs = result.raw().headers();
                int responseCode = result.raw().code();
                if (history.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (responseCode == 200 || responseCode == 201) {
                        if (hdrs.get("tz") != null) {
                            history.session.putString("time_zone", hdrs.get("tz"));
                        }
                        DepositIntentTransactions response = (DepositIntentTransactions) result.body();
                        Objects.requireNonNull(response);
                        ArrayList list = history.depositIntents;
                        list.addAll(response.getData());
                        // The same range arithmetic as for transactions applies: 5 existing
                        // intents plus 3 new ones report positions 5 to 7.
                        history.depositIntentAdapter.notifyItemRangeInserted(list.size() - response.getData().size(), response.getData().size());
                        history.autoLoad = true;
                        if (list.isEmpty()) {
                            history.noMessageText.setVisibility(View.VISIBLE);
                            UiUtils.INSTANCE.setStringResource(history, R.string.staticNoTrans, history.noMessageText);
                        } else {
                            history.noMessageText.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(result.errorBody().string());
                            history.showErrorDialog(R.drawable.ic_notification_message, history.getResources().getString(R.string.app_name), object.getJSONObject("error").getString("message"), history.getResources().getString(R.string.btnOk));
                            history.resultCode = responseCode;
                        } catch (Exception e) {
                            history.showErrorSnackbar(history.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        switch (action) {
            case 0:
                // The failure paths hide the loader in every case, so no request leaves it
                // spinning.
                history.loaderIcon.setVisibility(View.GONE);
                //enable swipe refresh
                history.historySwipeContainer.setEnabled(true);
                history.showErrorSnackbar(history.getResources().getString(R.string.server_error));
                break;
            case 1:
                history.loaderIcon.setVisibility(View.GONE);
                // A failed TDS lookup shows the generic message, while the paging cases show the
                // server-error message.
                history.showErrorSnackbar(history.getResources().getString(R.string.somethingWentWrong_error));
                break;
            default:
                history.loaderIcon.setVisibility(View.GONE);
                //enable swipe refresh
                history.depositIntentSwipeContainer.setEnabled(true);
                // Re-enables only the deposit-intent container, matching the success path for this
                // action.
                history.showErrorSnackbar(history.getResources().getString(R.string.server_error));
                break;
        }
    }
}
