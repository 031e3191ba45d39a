/*
 * Sets which coins in SelectCoinActivity are enabled from one of two Retrofit replies: mode 0
 * reads a list of price alerts, and any other mode reads a SIP details response. Both handlers
 * hide the loader, let the activity's handleErrorResponse check the status code and error body,
 * and continue only when it returns true. On 200 or 201 a coin is enabled only when its code
 * appears in the reply; on any other code every coin is disabled. The adapter is then told that
 * the whole list changed. Failures hide the loader and show the server error string.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPData;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponseAll;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public final class SelectCoinCallback implements Callback {

    public final int mode;

    public final SelectCoinActivity activity;

    public SelectCoinCallback(SelectCoinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        switch (mode) {
            case 0:
                onResponse0(call, result);
                break;
            default:
                onResponse1(call, result);
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        switch (mode) {
            case 0:
                onFailure0(call, throwable);
                break;
            default:
                onFailure1(call, throwable);
                break;
        }
    }


    private void onResponse1(Call call, retrofit2.Response result) {
        // Works on the activity's own list, so the setEnabled changes are what the adapter shows
        // after the notify call.
        ArrayList coinList = activity.coins;
        activity.loaderIcon.setVisibility(View.GONE);
        int statusCode;

        Response response = result.raw();
        ResponseBody errorBody = result.errorBody();
        SipDetailsResponseAll body = (SipDetailsResponseAll) result.body();

        // When handleErrorResponse returns false, nothing in the list changes and the adapter is
        // not notified.
        if (activity.handleErrorResponse(response.code(), errorBody)) {
            statusCode = response.code();
            switch (statusCode) {
                case 200:
                case 201:
                    // Each coin is compared with every entry of the reply's data. For example,
                    // with the coins BTC, ETH and USDT and data listing only ETH, ETH ends up
                    // enabled and the other two disabled.
                    if (!coinList.isEmpty()) {
                        for (int i = 0; i < coinList.size(); i++) {
                            // a coin is enabled only if the response lists it
                            boolean enabled = false;
                            for (int j = 0; j < body.getData().size(); j++) {
                                if (((CoinModel) coinList.get(i)).getCoin().equals(body.getData().get(j).getCoin())) {
                                    enabled = true;
                                    break;
                                }
                            }
                            ((CoinModel) coinList.get(i)).setEnabled(enabled);
                        }

                    }
                    break;

                default:
                    // A code that handleErrorResponse lets through but that is neither 200 nor 201
                    // disables every coin.
                    if (!coinList.isEmpty()) {
                        for (int i = 0; i < coinList.size(); i++) {
                            ((CoinModel) coinList.get(i)).setEnabled(false);
                        }

                    }
                    break;
            }

            // The range covers the full list; for an empty list it is zero items.
            activity.coinAdapter.notifyItemRangeChanged(0, coinList.size());
        }

    }


    private void onFailure1(Call call, Throwable throwable) {
        activity.loaderIcon.setVisibility(View.GONE);
        // No HTTP response exists here, so the coin states are left as they were.
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

    }


    private void onResponse0(Call call, retrofit2.Response result) {
        ArrayList coinList = activity.coins;
        activity.loaderIcon.setVisibility(View.GONE);
        int statusCode;

        Response response = result.raw();
        ResponseBody errorBody = result.errorBody();
        // The body is cast to a list of PriceAlertResponse; it is read only in the 2xx branch.
        List<PriceAlertResponse> body = (List<PriceAlertResponse>) result.body();

        if (activity.handleErrorResponse(response.code(), errorBody)) {
            statusCode = response.code();
            switch (statusCode) {
                case 200:
                case 201:
                    if (!coinList.isEmpty()) {
                        for (int i = 0; i < coinList.size(); i++) {
                            // a coin is enabled only if the response lists it
                            boolean enabled = false;
                            // Same matching as onResponse1, but against the price alert list
                            // itself instead of a data field.
                            for (int j = 0; j < body.size(); j++) {
                                if (((CoinModel) coinList.get(i)).getCoin().equals(body.get(j).getCoin())) {
                                    enabled = true;
                                    break;
                                }
                            }
                            ((CoinModel) coinList.get(i)).setEnabled(enabled);
                        }

                    }
                    break;

                default:
                    if (!coinList.isEmpty()) {
                        for (int i = 0; i < coinList.size(); i++) {
                            ((CoinModel) coinList.get(i)).setEnabled(false);
                        }

                    }
                    break;
            }

            activity.coinAdapter.notifyItemRangeChanged(0, coinList.size());
        }


    }


    private void onFailure0(Call call, Throwable throwable) {
        // Hides the loader and shows the server error string; coin states are left as they were.
        activity.loaderIcon.setVisibility(View.GONE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

    }
}
