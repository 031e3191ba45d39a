/*
 * Handles the results of the bill page's two Retrofit requests, chosen by mode. Mode 0 reads a
 * fetched bill and opens the payment dialog when an amount is due. Any other mode shows the
 * server's message after a submission succeeds. Both modes first hide the loader and clear
 * FLAG_NOT_TOUCHABLE so the window takes touches again, then continue only when
 * bill.handleErrorResponse returns true for the status and error body. Failed statuses become one
 * snackbar message by trying several JSON shapes in order.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayBillCallback implements retrofit2.Callback {
    public final int mode;
    public final PayBill bill;

    public PayBillCallback(PayBill bill, int mode) {
        this.mode = mode;
        this.bill = bill;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.mode) {
            case 0: {
                PayBill bill = this.bill;
                bill.loaderIcon.setVisibility(View.GONE);
                bill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response raw = result.raw();
                ResponseBody errorBody = result.errorBody();
                if (bill.handleErrorResponse(raw.code(), errorBody)) {
                    int code = raw.code();
                    // Only 200 and 201 count as success; every other status picks its message
                    // below and returns.
                    if (code != 200 && code != 201) {
                        JSONObject json = null;
                        // A 422 carries field errors, and the first field's first message is
                        // shown, so {"error":{"errors":{"amount":["Too low"]}}} gives Too low.
                        if (code == 422) {
                            try {
                                // The error body is read once and the parsed json is reused by
                                // each fallback, because an OkHttp response body can be consumed
                                // only once.
                                json = new JSONObject(errorBody.string());
                                JSONArray names = json.getJSONObject("error").getJSONObject("errors").names();
                                JSONObject errors = json.getJSONObject("error").getJSONObject("errors");
                                Objects.requireNonNull(names);
                                bill.showErrorSnackbar(errors.getJSONArray(names.getString(0)).get(0).toString());
                                return;
                            }
                            catch (Exception e) {
                                // The fallback order is error.message, then a top-level message,
                                // then the generic string. If the body did not parse, json is null
                                // and each step throws until the generic one.
                                try {
                                    bill.showErrorSnackbar(json.getJSONObject("error").getString("message"));
                                    return;
                                }
                                catch (Exception e1) {
                                    try {
                                        Objects.requireNonNull(json);
                                        bill.showErrorSnackbar(json.getString("message"));
                                        return;
                                    }
                                    catch (Exception e2) {
                                        bill.showErrorSnackbar(bill.getResources().getString(R.string.somethingWentWrong_error));
                                        return;
                                    }
                                }
                            }
                        }
                        else {
                            try {
                                // Other failures skip the field errors and try error.message, then
                                // a top-level message, then the generic string.
                                json = new JSONObject(errorBody.string());
                                bill.showErrorSnackbar(json.getJSONObject("error").getString("message"));
                                return;
                            }
                            catch (Exception e) {
                                try {
                                    Objects.requireNonNull(json);
                                    bill.showErrorSnackbar(json.getString("message"));
                                    return;
                                }
                                catch (Exception e1) {
                                    bill.showErrorSnackbar(bill.getResources().getString(R.string.somethingWentWrong_error));
                                    return;
                                }
                            }
                        }
                    }

                    try {
                        // The success body is raw text parsed here, and only the first entry of
                        // data is read. An empty data array, or a JSON or I/O error, shows
                        // nothing.
                        JSONObject billJson = new JSONObject(((ResponseBody) result.body()).string());
                        if (billJson.getJSONArray("data").length() > 0) {
                            // billAmount arrives as a string; a value of 0 or less means nothing
                            // is owed, so "0.00" shows the no-bill-due message.
                            if (Double.parseDouble(billJson.getJSONArray("data").getJSONObject(0).getString("billAmount")) > 0.0) {
                                PayBill.showPaymentDialog(bill, billJson.getJSONArray("data").getJSONObject(0));
                            }
                            else {
                                bill.showErrorSnackbar("Payment received for the billing period - no bill due");
                            }
                        }
                    }
                    catch (JSONException | IOException e) {
                    }
                }

                return;
            }
            default: {
                PayBill bill = this.bill;
                bill.loaderIcon.setVisibility(View.GONE);
                bill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response raw = result.raw();
                int code = raw.code();
                ResponseBody errorBody = result.errorBody();
                if (bill.handleErrorResponse(raw.code(), errorBody)) {
                    // For success, the message comes from the typed GenericResponse body and is
                    // shown in a dialog with a check icon.
                    if (code == 200 || code == 201) {
                        bill.showErrorDialog(R.drawable.ic_baseline_check_circle, bill.getResources().getString(R.string.app_name), ((GenericResponse) result.body()).getMessage(), bill.getResources().getString(R.string.btnOk));
                        // After this, bill.action holds 200 or 201; failures leave it unchanged.
                        bill.action = code;
                    }
                    else {
                        // Error handling matches mode 0: field errors for 422, otherwise
                        // error.message, then a top-level message, then the generic string.
                        JSONObject json = null;
                        if (code == 422) {
                            try {
                                json = new JSONObject(errorBody.string());
                                JSONArray names = json.getJSONObject("error").getJSONObject("errors").names();
                                JSONObject errors = json.getJSONObject("error").getJSONObject("errors");
                                Objects.requireNonNull(names);
                                bill.showErrorSnackbar(errors.getJSONArray(names.getString(0)).get(0).toString());
                                return;
                            }
                            catch (Exception e) {
                                try {
                                    bill.showErrorSnackbar(json.getJSONObject("error").getString("message"));
                                    return;
                                }
                                catch (Exception e1) {
                                    try {
                                        Objects.requireNonNull(json);
                                        bill.showErrorSnackbar(json.getString("message"));
                                        return;
                                    }
                                    catch (Exception e2) {
                                        bill.showErrorSnackbar(bill.getResources().getString(R.string.somethingWentWrong_error));
                                        return;
                                    }
                                }
                            }
                        }
                        else {
                            try {
                                json = new JSONObject(errorBody.string());
                                bill.showErrorSnackbar(json.getJSONObject("error").getString("message"));
                                return;
                            }
                            catch (Exception e) {
                                try {
                                    Objects.requireNonNull(json);
                                    bill.showErrorSnackbar(json.getString("message"));
                                    return;
                                }
                                catch (Exception e1) {
                                    bill.showErrorSnackbar(bill.getResources().getString(R.string.somethingWentWrong_error));
                                    return;
                                }
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        // Both modes treat a transport failure alike: the loader is hidden, touches are restored
        // and the server_error message is shown.
        switch (this.mode) {
            case 0: {
                PayBill bill = this.bill;
                bill.loaderIcon.setVisibility(View.GONE);
                bill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                bill.showErrorSnackbar(bill.getResources().getString(R.string.server_error));
                return;
            }
            default: {
                PayBill bill = this.bill;
                bill.loaderIcon.setVisibility(View.GONE);
                bill.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                bill.showErrorSnackbar(bill.getResources().getString(R.string.server_error));
            }
        }
    }
}
