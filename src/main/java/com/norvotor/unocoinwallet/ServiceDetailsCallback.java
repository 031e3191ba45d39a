/*
 * Handles the Retrofit results of three requests made by a ServiceDetails screen, with mode
 * choosing which one. Mode 0 is the request behind the terms sheet, 1 a per-coin balance fetch,
 * and any other value the service-detail fetch. The detail fetch fills the screen's detailItems
 * list once, and the balance fetch then updates matching entries in place, so balances show up
 * only if that list is already filled. On 200 or 201, each mode stores a present "tz" header in
 * sessionStore under "time_zone". Errors are shown through the screen's snackbar or dialog
 * methods.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;
import com.norvotor.unocoinwallet.responses.coin_change_balance.CoinChangeBalance;
import com.norvotor.unocoinwallet.responses.service_detail.ServiceDetailResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Bound to one screen and one mode, this callback reads and writes that screen's fields, views and
 * adapter directly.
 */
public final class ServiceDetailsCallback implements Callback {
    public final int mode;
    public final ServiceDetails details;

    private void onErrorIgnored(Call call, Throwable t) {
    }

    public ServiceDetailsCallback(ServiceDetails details, int mode) {
        this.mode = mode;
        this.details = details;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (mode) {
            case 0: {
                details.termsLoader.setVisibility(View.GONE);
                // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again; without it, the
                // screen would keep ignoring input after a failed request.
                details.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                details.showErrorSnackbar(details.getResources().getString(R.string.server_error));
                break;
            }
            case 1:
                break;
            default: {
                details.loader.setVisibility(View.GONE);
                details.showErrorSnackbar(details.getResources().getString(R.string.server_error));
            }
        }
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response result) {
        switch (mode) {
            case 0: {
                // The loader and the touch block are undone before the status check, so every
                // outcome leaves the screen usable.
                details.termsLoader.setVisibility(View.GONE);
                details.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ResponseBody raw;
                int errorCode;
                // The error body is used only by the 422 branch and the other-error branch. The
                // status is taken from the raw OkHttp response.
                raw = result.errorBody();
                errorCode = result.raw().code();
                if (errorCode == 200 || errorCode == 201) {
                    if (result.raw().headers().get("tz") != null) {
                        details.sessionStore.putString("time_zone", result.raw().headers().get("tz"));
                    }
                    // balanceValue becomes "1", the same field the detail response fills from
                    // getAcceptTerms. pendingAction then routes 0 to deposit, 1 to withdraw and 2
                    // to history; any other value only closes the sheet.
                    details.balanceValue = "1";
                    details.termsSheet.dismiss();
                    switch (details.pendingAction) {
                        case 0:
                            details.openDeposit();
                            break;
                        case 1:
                            details.openWithdraw();
                            break;
                        case 2:
                            details.openHistory();
                            break;
                    }
                } else if (errorCode == 422) {
                    try {
                        // The expected 422 body is {"error":{"errors":{"field":["message",
                        // ...]}}}, and the first message of the first field is shown. Missing
                        // keys, an empty errors object (names() then returns null) or a null error
                        // body all throw and fall back to the generic message.
                        JSONObject errorObject = new JSONObject(raw.string());
                        JSONArray fieldNames = errorObject.getJSONObject("error").getJSONObject("errors").names();
                        String key = fieldNames.getString(0);
                        String detail = errorObject.getJSONObject("error").getJSONObject("errors").getJSONArray(key).get(0).toString();
                        details.showErrorSnackbar(detail);
                    } catch (Exception e) {
                        details.showErrorSnackbar(details.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        // Other statuses put error.message into a dialog, and any parse failure
                        // falls back to the snackbar.
                        JSONObject errorObject = new JSONObject(raw.string());
                        details.showErrorDialog(R.drawable.ic_notification_message, details.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), details.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        details.showErrorSnackbar(details.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            }
            case 1: {
                ArrayList<ServiceDetailsWithBalance> balanceList;
                List<CoinChangeBalance> coinChangeBalanceList;
                balanceList = details.detailItems;
                // Any status other than 200 or 201 is ignored here.
                coinChangeBalanceList = (List<CoinChangeBalance>) result.body();
                if (result.raw().code() == 200 || result.raw().code() == 201) {
                    if (result.raw().headers().get("tz") != null) {
                        details.sessionStore.putString("time_zone", result.raw().headers().get("tz"));
                    }

                    // Each entry is compared with every balance, n × m comparisons, and an entry
                    // matches when its coin equals assetId. A match copies the total and the
                    // overall, 7-day, 30-day and 90-day earnings and notifies only that row. If
                    // two balances share an asset id, the last one wins. An empty list, such as
                    // before the detail fetch completes, updates nothing.
                    for (int i = 0; i < balanceList.size(); i++) {
                        for(int count = 0; count < coinChangeBalanceList.size(); count++){
                            if(balanceList.get(i).getCoin().equals(coinChangeBalanceList.get(count).getAssetId())){
                                balanceList.get(i).setMyBalance(coinChangeBalanceList.get(count).getTotal());
                                balanceList.get(i).setMyEarnings(coinChangeBalanceList.get(count).getEarnTotal());
                                balanceList.get(i).setMyEarnings_7D(coinChangeBalanceList.get(count).getEarn7d());
                                balanceList.get(i).setMyEarnings_30D(coinChangeBalanceList.get(count).getEarn30d());
                                balanceList.get(i).setMyEarnings_90D(coinChangeBalanceList.get(count).getEarn90d());
                                details.adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                break;
            }
            default:
                ArrayList<ServiceDetailsWithBalance> attributes;
                ServiceDetailResponse detailResponse;
                attributes = details.detailItems;
                // The loader is hidden before the status check, so it disappears on every outcome.
                details.loader.setVisibility(View.GONE);
                Response r = result.raw();
                detailResponse = (ServiceDetailResponse) result.body();
                if (r.code() == 200 || r.code() == 201) {
                    if (r.headers().get("tz") != null) {
                        details.sessionStore.putString("time_zone", r.headers().get("tz"));
                    }
                    String detail = detailResponse.getTermsConditions();
                    if (detail != null) {
                        // The terms text is HTML and is rendered through Html.fromHtml; a null
                        // value leaves the current text unchanged.
                        details.termsText.setText(Html.fromHtml(detail));
                    }

                    // Takes the server's acceptTerms value; a successful mode 0 response later
                    // overwrites it with "1".
                    details.balanceValue = detailResponse.getAcceptTerms();
                    // Rows are built only while the list is empty, so a repeated detail response
                    // adds no duplicates. Balance and earnings start as null until a mode 1
                    // response fills them.
                    if (attributes.isEmpty()) {
                        for (int i = 0; i < detailResponse.getServices().size(); i++) {
                            ServiceDetailsWithBalance service = new ServiceDetailsWithBalance();
                            service.setApy(detailResponse.getServices().get(i).getServiceInfo().getApy());
                            service.setCoin(detailResponse.getServices().get(i).getCoin());
                            service.setApy_hint(detailResponse.getServices().get(i).getServiceInfo().getApyHint());
                            service.setCoinName(detailResponse.getServices().get(i).getCoinName());
                            service.setMyBalance(null);
                            service.setMyEarnings(null);
                            service.setPrecision(detailResponse.getServices().get(i).getPrecision());
                            attributes.add(service);
                        }
                        // The list was empty before this loop, so the inserted range starts at 0
                        // and covers every new row.
                        details.adapter.notifyItemRangeInserted(0, attributes.size());
                    }

                } else {
                    try {
                        // Shows the same error.message dialog as mode 0, with the same snackbar
                        // fallback.
                        JSONObject errorObject = new JSONObject(result.errorBody().string());
                        details.showErrorDialog(R.drawable.ic_notification_message, details.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), details.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        details.showErrorSnackbar(details.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
        }
    }
}
