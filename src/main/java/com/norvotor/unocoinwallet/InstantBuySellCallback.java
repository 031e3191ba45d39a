/*
 * Handles three Retrofit calls made for InstantBuySellActivity, chosen by mode: 0 parses a
 * WalletV2Response, 1 reads the buy fee and 2 reads the sell fee. On 200 or 201 the wallet handler
 * stores the tz header and the wallet as JSON in prefs21, then refreshes the shown balance. The
 * fee handlers only set the activity's feeRate, taking the fee field that matches the activity's
 * current coin. Fee failures do nothing, and a failed wallet call only makes the screen usable
 * again.
 */
package com.norvotor.unocoinwallet;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.view.View;

import com.norvotor.unocoinwallet.responses.instant.BuyFeeResponse;
import com.norvotor.unocoinwallet.responses.instant.SellFeeResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class InstantBuySellCallback implements Callback {
    public final int mode;
    public final InstantBuySellActivity activity;


    public InstantBuySellCallback(InstantBuySellActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        // Responses for any mode above 1 go to the sell-fee handler, while onFailure below
        // dispatches on 2 exactly, so other values do nothing there.
        switch (mode) {
            case 0:
                onResponse0(call, result);
                break;
            case 1:
                onResponse1(call, result);
                break;
            default:
                onResponse2(call, result);
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        switch (mode) {
            case 0:
                onFailure0(call, throwable);
                break;
            case 1:
                onFailure1(call, throwable);
                break;
            case 2:
                onFailure2(call, throwable);
                break;
        }
    }


    private void onResponse2(Call call, retrofit2.Response result) {
        int responseCode = result.raw().code();

        // Only 200 and 201 update feeRate; any other code leaves the previous rate in place.
        if (responseCode == 200 || responseCode == 201) {
            // The fee arrives as a string and Double.parseDouble converts it, so "0.5" becomes
            // 0.5. A coin other than BTC, ETH or USDT matches no case and leaves feeRate
            // unchanged.
            switch (activity.coin) {
                case "BTC":
                    activity.feeRate = Double.parseDouble((((SellFeeResponse) result.body()).getSell_btc_fee()));
                    break;
                case "ETH":
                    activity.feeRate = Double.parseDouble((((SellFeeResponse) result.body()).getSell_eth_fee()));
                    break;
                case "USDT":
                    activity.feeRate = Double.parseDouble((((SellFeeResponse) result.body()).getSell_usdt_fee()));
                    break;
            }

        }
    }


    private void onResponse1(Call call, retrofit2.Response result) {
        int responseCode = result.raw().code();

        // Same steps as onResponse2, but it reads the buy fee getters of BuyFeeResponse.
        if (responseCode == 200 || responseCode == 201) {
            switch (activity.coin) {
                case "BTC":
                    activity.feeRate = Double.parseDouble((((BuyFeeResponse) result.body()).getBuy_btc_fee()));
                    break;
                case "ETH":
                    activity.feeRate = Double.parseDouble((((BuyFeeResponse) result.body()).getBuy_eth_fee()));
                    break;
                case "USDT":
                    activity.feeRate = Double.parseDouble((((BuyFeeResponse) result.body()).getBuy_usdt_fee()));
                    break;
            }

        }
    }


    /**
     * Fee lookup failures are silent, and feeRate keeps its previous value.
     */
    private void onFailure2(Call call, Throwable throwable) {
    }


    private void onFailure1(Call call, Throwable throwable) {
    }


    private void onResponse0(Call call, retrofit2.Response result) {
        // The touch block is lifted before the result is examined, so every reply path leaves the
        // screen usable.
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderIcon.setVisibility(View.GONE);

        Response response = result.raw();
        ResponseBody errorBody = result.errorBody();
        WalletV2Response body = (WalletV2Response) result.body();
        switch (response.code()) {
            case 200:
            case 201:
                // The tz header is saved to prefs21 under time_zone only when the server sends it;
                // without it, the value stored earlier stays.
                if (response.headers().get("tz") != null) {
                    activity.prefs21.putString("time_zone", response.headers().get("tz"));
                }
                // The wallet is stored under user_wallet before the balance is redrawn from the
                // same body.
                UiUtils.INSTANCE.saveAsJson((body), activity.prefs21, "user_wallet");
                activity.updateWalletBalance((body));
                break;

            default:
                try {
                    // Reads error.message from the error body. Any failure in reading or parsing
                    // shows the generic error string.
                    String errMsg = new JSONObject(errorBody.string()).getJSONObject("error").getString("message");
                    activity.showErrorSnackbar(errMsg);
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
                break;
        }

    }


    /**
     * Lifts the touch block and hides the loader but shows no message.
     */
    private void onFailure0(Call call, Throwable throwable) {
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderIcon.setVisibility(View.GONE);

    }
}
