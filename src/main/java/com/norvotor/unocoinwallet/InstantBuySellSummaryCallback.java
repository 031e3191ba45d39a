/*
 * Handles the result of an instant buy/sell request for an InstantBuySellSummary screen. The
 * action value picks between two nearly identical branches. In both, the loader is hidden and
 * touch blocking is cleared first. The response then goes through the screen's
 * handleErrorResponse, after which one dialog or snackbar is shown and resultCode is set. Last,
 * the outcome is written into the shared eventProperties map and passed to trackPlacedEvent.
 * Network failures take the same path with a fixed status of 500 and the server_error text.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import retrofit2.Call;
import retrofit2.Callback;

import com.norvotor.unocoinwallet.responses.instant.BuySellResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstantBuySellSummaryCallback implements Callback {
    /**
     * Event map supplied by the caller; every tracked outcome writes status_code and message into
     * it before trackPlacedEvent is called, replacing any earlier values under those keys.
     */
    public final HashMap eventProperties;
    public final InstantBuySellSummary summary;
    /**
     * The branches differ only in small ways. With 0, the 2xx handling is wrapped in a try, so a
     * null or mistyped body shows a snackbar, and the failure message is upper-cased. With any
     * other value, the 2xx body is cast without a try, and the failure message is tracked as-is.
     */
    public final int action;

    public InstantBuySellSummaryCallback(InstantBuySellSummary instantBuySellSummary, HashMap hashMap, int i) {
        this.action = i;
        this.summary = instantBuySellSummary;
        this.eventProperties = hashMap;
    }

    @Override
    public final void onResponse(Call apiCall, retrofit2.Response apiResult) {
        switch (this.action) {
            case 0: {
                InstantBuySellSummary instantBuySellSummary = this.summary;
                // The loader and the touch block
                // are reset before any early return, so the screen takes touches again even when
                // handleErrorResponse rejects the result.
                instantBuySellSummary.loaderIcon.setVisibility(View.GONE);
                String message = "";
                instantBuySellSummary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                Object body = apiResult.body();
                int code = response.code();
                // When handleErrorResponse returns false, nothing else happens: no dialog, no
                // resultCode change and no tracking.
                if (instantBuySellSummary.handleErrorResponse(Integer.valueOf(response.code()), apiResult.errorBody())) {
                    if (code == 200 || code == 201) {
                        try {
                            // A body whose required field equals "declaration" needs the user to
                            // confirm. It gets the confirm dialog and resultCode -200 instead of
                            // the success dialog and the goal_reached event.
                            if (((BuySellResponse) body).getRequired() == null || !((BuySellResponse) body).getRequired().equals("declaration")) {
                                message = ((BuySellResponse) body).getMessage();
                                instantBuySellSummary.showErrorDialog(R.drawable.ic_baseline_check_circle, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                                instantBuySellSummary.resultCode = code;
                                HashMap hashMap = new HashMap();
                                hashMap.put("screen_name", "Trade_Done");
                                HanselTracker.logEvent("goal_reached", "hsl", hashMap);
                            } else {
                                // -200 is a marker value that the tracking check below tests to
                                // skip tracking while the declaration is pending.
                                instantBuySellSummary.resultCode = -200;
                                instantBuySellSummary.showUpdateDialog(instantBuySellSummary.getResources().getString(R.string.confirmBtn), ((BuySellResponse) body).getMessage(), R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.btnProceed), instantBuySellSummary.getResources().getString(R.string.btnCancel));
                            }
                        } catch (Exception e) {
                            instantBuySellSummary.showErrorSnackbar(instantBuySellSummary.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else if (code != 422) {
                        try {
                            // Non-422 errors are expected as {"error":{"message":...}}; a missing
                            // key or unreadable body falls to the generic snackbar.
                            message = new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message");
                            instantBuySellSummary.showErrorDialog(R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                            instantBuySellSummary.resultCode = code;
                        } catch (Exception e) {
                            message = instantBuySellSummary.getResources().getString(R.string.somethingWentWrong_error);
                            instantBuySellSummary.showErrorSnackbar(message);
                        }
                    } else {
                        try {
                            JSONObject errorJson = new JSONObject(apiResult.errorBody().string());
                            // 422 bodies carry field errors. Only the first name returned by
                            // names() is used, for example
                            // {"error":{"errors":{"exchange_rate":["Rate changed"]}}} gives name
                            // "exchange_rate" and message "Rate changed".
                            JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            if (names.get(0).equals("exchange_rate")) {
                                // A rate error sets tickerWorkersPending on the screen; other
                                // field names leave it untouched.
                                instantBuySellSummary.tickerWorkersPending = true;
                            }
                            if (names.get(0).equals("total_amount")) {
                            }
                            message = errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();
                            instantBuySellSummary.showErrorDialog(R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                            instantBuySellSummary.resultCode = code;
                        } catch (Exception e) {
                            message = instantBuySellSummary.getResources().getString(R.string.somethingWentWrong_error);
                            instantBuySellSummary.showErrorSnackbar(message);
                        }
                    }
                    // With resultCode -200 the outcome is not tracked; every other path reports
                    // status_code and the message in upper case, where message is "" if nothing
                    // assigned it.
                    if (instantBuySellSummary.resultCode != -200) {
                        this.eventProperties.put("status_code", String.valueOf(instantBuySellSummary.resultCode));
                        this.eventProperties.put("message", message.toUpperCase());
                        InstantBuySellSummary.trackPlacedEvent(instantBuySellSummary, this.eventProperties);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                InstantBuySellSummary instantBuySellSummary = this.summary;
                instantBuySellSummary.loaderIcon.setVisibility(View.GONE);
                instantBuySellSummary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                Object body = apiResult.body();
                int code = response.code();
                if (instantBuySellSummary.handleErrorResponse(Integer.valueOf(response.code()), apiResult.errorBody())) {
                    String message;
                    if (code == 200 || code == 201) {
                        // Here a null body or one that is not a BuySellResponse throws out of
                        // onResponse, since no try surrounds this cast.
                        BuySellResponse buySellResponse = (BuySellResponse) body;
                        if (buySellResponse.getRequired() == null || !buySellResponse.getRequired().equals("declaration")) {
                            message = buySellResponse.getMessage();
                            instantBuySellSummary.showErrorDialog(R.drawable.ic_baseline_check_circle, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                            instantBuySellSummary.resultCode = code;
                            HashMap hashMap = new HashMap();
                            hashMap.put("screen_name", "Trade_Done");
                            HanselTracker.logEvent("goal_reached", "hsl", hashMap);
                        } else {
                            instantBuySellSummary.resultCode = -200;
                            instantBuySellSummary.showUpdateDialog(instantBuySellSummary.getResources().getString(R.string.confirmBtn), buySellResponse.getMessage(), R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.btnProceed), instantBuySellSummary.getResources().getString(R.string.btnCancel));
                            // message is set to "" only so the variable is definitely assigned;
                            // with resultCode -200 it is never tracked.
                            message = "";
                        }
                    } else if (code != 422) {
                        try {
                            message = new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message");
                            instantBuySellSummary.showErrorDialog(R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                            instantBuySellSummary.resultCode = code;
                        } catch (Exception e) {
                            message = instantBuySellSummary.getResources().getString(R.string.somethingWentWrong_error);
                            instantBuySellSummary.showErrorSnackbar(message);
                        }
                    } else {
                        try {
                            JSONObject errorJson = new JSONObject(apiResult.errorBody().string());
                            JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            // Same first-field handling as in the branch above, including the
                            // exchange_rate flag.
                            if (names.get(0).equals("exchange_rate")) {
                                instantBuySellSummary.tickerWorkersPending = true;
                            }
                            message = errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();
                            instantBuySellSummary.showErrorDialog(R.drawable.ic_notification_message, instantBuySellSummary.getResources().getString(R.string.app_name), message, instantBuySellSummary.getResources().getString(R.string.btnOk));
                            instantBuySellSummary.resultCode = code;
                        } catch (Exception e) {
                            message = instantBuySellSummary.getResources().getString(R.string.somethingWentWrong_error);
                            instantBuySellSummary.showErrorSnackbar(message);
                        }
                    }
                    // Same tracking rule as the branch above, but the message is tracked in upper
                    // case here as well.
                    if (instantBuySellSummary.resultCode != -200) {
                        this.eventProperties.put("status_code", String.valueOf(instantBuySellSummary.resultCode));
                        this.eventProperties.put("message", message.toUpperCase());
                        InstantBuySellSummary.trackPlacedEvent(instantBuySellSummary, this.eventProperties);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Retrofit calls onFailure when no HTTP response was obtained, so the status reported here is
     * a fixed 500 rather than a server code.
     */
    @Override
    public final void onFailure(Call apiCall, Throwable throwable) {
        switch (this.action) {
            case 0: {
                InstantBuySellSummary instantBuySellSummary = this.summary;
                instantBuySellSummary.loaderIcon.setVisibility(View.GONE);
                instantBuySellSummary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                instantBuySellSummary.showErrorSnackbar(instantBuySellSummary.getResources().getString(R.string.server_error));
                this.eventProperties.put("status_code", String.valueOf(500));
                // Only this branch upper-cases the failure text; the other branch tracks it
                // unchanged.
                this.eventProperties.put("message", instantBuySellSummary.getResources().getString(R.string.server_error).toUpperCase());
                InstantBuySellSummary.trackPlacedEvent(instantBuySellSummary, this.eventProperties);
                return;
            }
            default: {
                InstantBuySellSummary instantBuySellSummary = this.summary;
                instantBuySellSummary.loaderIcon.setVisibility(View.GONE);
                instantBuySellSummary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                instantBuySellSummary.showErrorSnackbar(instantBuySellSummary.getResources().getString(R.string.server_error));
                this.eventProperties.put("status_code", String.valueOf(500));
                this.eventProperties.put("message", instantBuySellSummary.getResources().getString(R.string.server_error));
                InstantBuySellSummary.trackPlacedEvent(instantBuySellSummary, this.eventProperties);
                return;
            }
        }
    }
}
