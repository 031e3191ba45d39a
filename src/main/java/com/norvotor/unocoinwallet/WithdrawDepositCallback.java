/*
 * Handles two kinds of Retrofit replies for the AirtmWithdrawDeposit screen, chosen by the variant
 * given at construction. Variant 0 reads a price ticker and fills fiatEquivalentText with an
 * approximate fiat value of the held balance, without showing errors or touching the loader. Every
 * other variant treats the reply as a wallet fetch: it hides the loader, reports errors through
 * the screen's dialog or snackbar, and on success caches and applies the wallet balance.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.text.Spanned;

import android.view.View;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WithdrawDepositCallback implements Callback {

    public final int variant;

    public final AirtmWithdrawDeposit deposit;

    public WithdrawDepositCallback(AirtmWithdrawDeposit deposit, int variant) {
        super();
        this.variant = variant;
        this.deposit = deposit;
    }

    private final void ignoreFailure(Call call, Throwable throwable) {
    }

    @Override
    public final void onFailure(Call apiCall, Throwable throwable) {

        // Variant 0 leaves the screen untouched on a failed call, so the fiat text keeps whatever
        // it showed before.
        switch(this.variant){
            case 0:
                return;
            default:
                this.deposit.loaderIcon.setVisibility(View.GONE);
                this.deposit.showErrorSnackbar(this.deposit.getResources().getString(R.string.server_error));
                return;
            
            
        }

        
    }

    @Override
    public final void onResponse(Call call, Response result) {
        switch(this.variant){
            case 0:
                // Price replies other than 200 and 201 are ignored, so this variant shows no error
                // for them.
                if(result.raw().code() == 200 || result.raw().code() == 201) {
                    try {
                        JSONObject jsonObj = new JSONObject(((ResponseBody) result.body()).string());
                        // The ticker key joins coin and fiat, so coin BTC and fiat INR give
                        // BTC_INR; TUSD, or a last_price that FormatUtils.isNumber rejects, leaves
                        // the text unchanged.
                        String string1 = this.deposit.coin + "_" + this.deposit.fiat;
                        if(!this.deposit.coin.equals("TUSD") && FormatUtils.isNumber(jsonObj.getJSONObject(string1).getString("last_price"))) {
                            Double.parseDouble(jsonObj.getJSONObject(string1).getString("last_price"));
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(this.deposit.getResources().getString(R.string.lblApprox));
                            stringBuilder.append(" ");
                            // The amount is last_price times the balance, so 2.5 times 4 gives
                            // 10.0, passed to formatAmount with coinData's scale and the fiat
                            // code.
                            stringBuilder.append(FormatUtils.formatAmount(this.deposit.coinData.getScale(), Double.parseDouble(jsonObj.getJSONObject(string1).getString("last_price")) * this.deposit.balance, this.deposit.fiat, this.deposit.fiat));
                            String text = stringBuilder.toString();
                            Spanned spannedText = Html.fromHtml(text);
                            this.deposit.fiatEquivalentText.setText(spannedText);
                        }
                    }

                    catch(Exception exceptObj) {
                        this.deposit.fiatEquivalentText.setText(Html.fromHtml("0"));
                    }
                }

                return;
            default:
                this.deposit.loaderIcon.setVisibility(View.GONE);
                // handleErrorResponse decides from the status and error body whether this callback
                // goes on; when it returns false nothing else runs.
                if(this.deposit.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if(result.raw().code() != 200 && result.raw().code() != 201) {
                        try {
                            JSONObject jsonObject2 = new JSONObject(result.errorBody().string());
                            this.deposit.showErrorDialog(R.drawable.ic_notification_message, this.deposit.getResources().getString(R.string.app_name), jsonObject2.getJSONObject("error").getString("message"), this.deposit.getResources().getString(R.string.btnOk));
                            return;
                        }

                        catch(Exception exceptObj) {
                            this.deposit.showErrorSnackbar(this.deposit.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }

                    else {
                        // The raw body is saved under user_wallet in the screen's preferences
                        // before updateWalletBalance applies the parsed WalletV2Response.
                        UiUtils.INSTANCE.saveAsJson(result.body(), this.deposit.getPrefs(), "user_wallet");
                        this.deposit.updateWalletBalance((WalletV2Response) result.body());

                    }
                }

                return;



        }


    }

}
