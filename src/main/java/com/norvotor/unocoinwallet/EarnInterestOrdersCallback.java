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

public final class EarnInterestOrdersCallback implements xk.g_2 {
    public final int mode;
    public final EarnInterestOrders orders;
    public EarnInterestOrdersCallback(EarnInterestOrders orders, int mode) {
        this.mode = mode;
        this.orders = orders;
    }

    @Override
    public final void m(xk.d_2 call, xk.s0_2 result) {
        switch (mode) {
            case 0: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.refreshLayout.setEnabled(true);

                Response dcResponse = result.a;
                Headers headers = dcResponse.f;
                Integer statusCode = dcResponse.d;

                if (ctx.handleErrorResponse(statusCode, result.c)) {
                    if (statusCode == 200 ||
                            statusCode == 201) {

                        if (headers.a("tz") != null) {
                            ctx.preferences.D(
                                    "time_zone", headers.a("tz")
                            );
                        }

                        TransactionResponse response = (TransactionResponse)result.b;

                        Objects.requireNonNull(response);

                        ctx.orders.addAll(response.getData());
                        ctx.ordersAdapter.g(ctx.orders.size(), response.getData().size());

                        ctx.isFirstPage = true;

                        if(!ctx.orders.isEmpty()) {
                            ctx.noMessageText.setVisibility(View.GONE);
                        } else {
                            ctx.noMessageText.setVisibility(View.VISIBLE);
                            ctx.noMessageText.setText(
                                    ctx.getResources().getString(R.string.staticNoTrans));
                        }
                    } else {
                        try {
                            JSONObject jsonObject =
                                    new JSONObject(result.c.u());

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

                ctx.getWindow().clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Response dcResponse = result.a;
                Integer statusCode = dcResponse.d;

                if (ctx.handleErrorResponse(statusCode, result.c)) {
                    if (statusCode == 200 ||
                            statusCode == 201) {
                        ctx.showErrorDialog(
                                R.drawable.ic_baseline_check_circle,
                                ctx.getResources().getString(R.string.app_name),

                                ((GenericResponse) result.b).getMessage(),

                                ctx.getResources().getString(R.string.btnOk)
                        );

                        ctx.pendingAction = statusCode;

                        ((TransactionItem) ctx.orders.get(ctx.selectedPosition)).
                                getEarn_interest_deposit_order().
                                setSub_status(91);

                        ctx.ordersAdapter.d(ctx.selectedPosition);
                    } else if (statusCode == 422) {
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(result.c.u());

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
                            jsonObject = new JSONObject(result.c.u());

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
    public final void p(xk.d_2 call, Throwable t) {
        switch (mode) {
            case 0: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);
                ctx.refreshLayout.setEnabled(true);

                ctx.showErrorSnackbar(
                        ctx.getResources().getString(R.string.server_error)
                );

                break;
            }

            default: {
                EarnInterestOrders ctx = orders;

                ctx.loaderIcon.setVisibility(View.GONE);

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
