/*
 * Handles Retrofit replies for AdvanceActivity, with kind choosing the request: kind 0 parses fee
 * settings from a raw JSON body, kind 1 takes a typed AOTSettings body, and any other kind stores
 * a wallet response. On success each branch writes its result into fields of the activity and
 * sends a local broadcast ("Fee_Info", "AOT_SETTINGS" or "WALLET_RESPONSE") with extra "received"
 * set to 1, so listeners know new data is ready. Kind 0 reads activity.exchangeCoin and
 * activity.userType, so those must be set before its reply arrives. On failure kinds 0 and 1 show
 * a server-error snackbar, and other kinds do nothing.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.exchange.AOTSettings;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class AdvanceCallback implements retrofit2.Callback {
    /**
     * Values 0 and 1 have their own branches; any other value is treated as the wallet request.
     */
    public final int kind;

    public final AdvanceActivity activity;
    public AdvanceCallback(AdvanceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(final retrofit2.Call call, final Throwable t) {
        switch (kind) {
            case 0:
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            case 1:
                AdvanceActivity aa = activity;
                // Kind 1 hides the loader before the snackbar; kind 0 leaves the loader as it is.
                aa.loaderView.setVisibility(View.GONE);
                aa.showErrorSnackbar(aa.getResources().getString(R.string.server_error));
                break;
            default:
                break;
        }

    }

    @Override
    public final void onResponse(final retrofit2.Call call, final retrofit2.Response response) {
        switch (kind) {
            case 0:
                // Only 200 and 201 count as success here; any other code is dropped silently, with
                // no snackbar and settingsLoaded left unchanged.
                int responseCode = response.raw().code();
                if (responseCode == 200 || responseCode == 201) {
                    try {
                        JSONObject result = new JSONObject(((ResponseBody) response.body()).string());
                        // Fees are keyed first by the upper-cased coin and then by user type as a
                        // string, and a userType of 0 or below falls back to key "1". For example,
                        // userType 3 with coin "btc" reads result["BTC"]["maker_fee"]["3"] into
                        // extraFieldX and the taker fee into extraFieldY.
                        if (activity.userType > 0) {
                            activity.extraFieldX = result.getJSONObject(activity.exchangeCoin.getCoin().toUpperCase()).getJSONObject("maker_fee").getString(String.valueOf(activity.userType));
                            activity.extraFieldY = result.getJSONObject(activity.exchangeCoin.getCoin().toUpperCase()).getJSONObject("taker_fee").getString(String.valueOf(activity.userType));
                        } else {
                            activity.extraFieldX = result.getJSONObject(activity.exchangeCoin.getCoin().toUpperCase()).getJSONObject("maker_fee").getString(String.valueOf(1));
                            activity.extraFieldY = result.getJSONObject(activity.exchangeCoin.getCoin().toUpperCase()).getJSONObject("taker_fee").getString(String.valueOf(1));
                        }
                        activity.extraFieldZ = result.getJSONObject(activity.exchangeCoin.getCoin().toUpperCase()).getString("tax");
                        // The broadcast goes out only after all three fields are filled, so a
                        // receiver sees a complete set.
                        Intent intent = new Intent("Fee_Info");
                        intent.putExtra("received", 1);
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        // A missing coin or key throws into the empty catch, so no broadcast is
                        // sent and settingsLoaded stays as it was.
                        activity.settingsLoaded = true;
                    } catch (Exception ignored) {

                    }
                }
                break;
            case 1:
                AdvanceActivity a = activity;
                a.loaderView.setVisibility(View.GONE);
                int response2 = response.raw().code();
                if (response2 == 200 || response2 == 201) {
                    a.aotSettings = (AOTSettings) response.body();
                    a.detailsLoaded = true;
                    Intent intent = new Intent("AOT_SETTINGS");
                    intent.putExtra("received", 1);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(a).sendBroadcast(intent);
                } else {
                    try {
                        // Error bodies are expected as {"error":{"message":...}}; any other shape
                        // shows the generic error.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject error = jsonObject.getJSONObject("error");
                        String message1 = error.getString("message");
                        a.showErrorSnackbar(message1);

                    } catch (Exception e) {
                        a.showErrorSnackbar(a.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                
                break;
            default:
                Response raw = response.raw();
                Object content = response.body();
                if (raw.code() == 200 || raw.code() == 201) {
                    // The "tz" header is optional, and time_zone is only overwritten when the
                    // header is present.
                    String mytimezone = raw.headers().get("tz");
                    if(mytimezone != null){
                        activity.getPrefs().putString("time_zone", raw.headers().get("tz"));
                    }
                    Gson gson = new Gson();
                    // The whole body is stored as a Gson JSON string under "user_wallet".
                    activity.getPrefs().putString("user_wallet",gson.toJson(content));
                    Intent intent = new Intent("WALLET_RESPONSE");
                    intent.putExtra("received",1);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    activity.walletResponse = (WalletV2Response) content;

                }
                break;
        }

    }
}
