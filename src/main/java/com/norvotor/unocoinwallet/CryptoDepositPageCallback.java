/*
 * Receives Retrofit results for the crypto deposit page, and the action code chooses which request
 * it handles. Action 0 reads a price ticker and shows the fiat value of the coin balance. Action 1
 * saves and displays a refreshed wallet. Any other value shows newly generated deposit addresses.
 * For actions other than 0, the response goes past the loader-hiding step only when
 * page.handleErrorResponse returns true, and non-success codes are turned into a dialog built from
 * error.message in the error body. A network failure is silent for action 0 and shows a
 * server-error snackbar otherwise.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_response.generate_address.CryptoAddressResponse;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CryptoDepositPageCallback implements Callback {
    public final int action;
    public final CryptoDepositPage page;

    public CryptoDepositPageCallback(CryptoDepositPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onResponse(Call call, Response result) {
        switch (action) {
            case 0:
                // Only 200 and 201 count as success, and this case skips handleErrorResponse. Any
                // other status leaves the fiat text unchanged.
                int code = result.raw().code();
                if (code == 200 || code == 201) {
                    try {
                        JSONObject object = new JSONObject(((ResponseBody) result.body()).string());
                        // The ticker key joins coin and fiat with an underscore: coin "BTC" and
                        // fiat "INR" read the "BTC_INR" object.
                        String equiv = page.coin + "_" + page.fiat;
                        // TUSD and a non-numeric last_price both leave the text unchanged.
                        // Otherwise the price is multiplied by coinBalance, so a last_price of
                        // "2000000" with a balance of 0.5 gives 1000000.0. That value is formatted
                        // with the coin model's scale and prefixed with the approximate label.
                        if (!page.coin.equals("TUSD") && FormatUtils.isNumber(object.getJSONObject(equiv).getString("last_price"))) {
                            String content = page.getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(page.coinModel.getScale(), Double.parseDouble(object.getJSONObject(equiv).getString("last_price")) * page.coinBalance, page.fiat, page.fiat);
                            page.fiatEquivalentText.setText(Html.fromHtml(content));
                        }
                    } catch (Exception e) {
                        // Any failure shows "0", including an unreadable body, a missing ticker
                        // key or a missing last_price.
                        page.fiatEquivalentText.setText(Html.fromHtml("0"));
                    }
                }
                break;
            case 1:
                page.loaderIcon.setVisibility(View.GONE);
                // When handleErrorResponse returns false, nothing else happens here beyond hiding
                // the loader.
                if (page.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    int responseCode = result.raw().code();
                    if (responseCode == 200 || responseCode == 201) {
                        // The wallet body is saved under "user_wallet" before the display updates.
                        // That is the same key BuySellStackRunnable parses back into a
                        // WalletV2Response.
                        UiUtils.INSTANCE.saveAsJson(result.body(), page.getPrefs(), "user_wallet");
                        page.walletResponse = (WalletV2Response) result.body();
                        page.updateWalletDisplay(page.walletResponse);
                    } else {
                        try {
                            // The error body must have the shape {"error":{"message":...}}. Any
                            // other shape, or a body that cannot be read, falls back to the
                            // generic snackbar.
                            JSONObject object = new JSONObject(result.errorBody().string());
                            page.showErrorDialog(R.drawable.ic_notification_message, page.getResources().getString(R.string.app_name), object.getJSONObject("error").getString("message"), page.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            page.showErrorSnackbar(page.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;
            default:
                page.loaderIcon.setVisibility(View.GONE);
                // Touches are re-enabled before the status is checked, so the screen is usable
                // again on every outcome, even when handleErrorResponse returns false.
                page.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (page.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    int c = result.raw().code();
                    if (c == 200 || c == 201) {
                        page.showAddresses(((CryptoAddressResponse) result.body()).getAddress(), ((CryptoAddressResponse) result.body()).getCanonical_address());
                    } else {
                        // errorText is declared outside the try so the fallback can parse it again
                        // when "error" is a plain string rather than an object.
                        String errorText = null;
                        try {
                            errorText = result.errorBody().string();
                            JSONObject object = new JSONObject(errorText);
                            page.showErrorDialog(R.drawable.ic_notification_message, page.getResources().getString(R.string.app_name), object.getJSONObject("error").getString("message"), page.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            try {
                                // A body that could not be read leaves errorText null, which makes
                                // the JSONObject constructor throw and leads to the generic
                                // message. A body that parses but has no "error" key shows no
                                // message.
                                JSONObject object = new JSONObject(errorText);
                                if (object.has("error")) {
                                    page.showErrorSnackbar(object.getString("error"));
                                }
                            } catch (Exception ex) {
                                page.showErrorSnackbar(page.getResources().getString(R.string.somethingWentWrong_error));
                            }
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
                // A failed price lookup changes nothing, so the fiat text keeps whatever it showed
                // before.
                break;
            case 1:
                page.loaderIcon.setVisibility(View.GONE);
                page.showErrorSnackbar(page.getResources().getString(R.string.server_error));
                break;
            default:
                page.loaderIcon.setVisibility(View.GONE);
                // This clears the touch block for the address request too, so a network failure
                // does not leave the screen frozen.
                page.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                page.showErrorSnackbar(page.getResources().getString(R.string.server_error));
                break;
        }
    }
}
