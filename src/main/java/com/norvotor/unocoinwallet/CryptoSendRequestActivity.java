package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.HashMap;

import org.json.JSONObject;

import intents.ExtrasBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the coin of "COIN_DETAILS" to an address, from the CRYPTO_WITHDRAW channel of
 * DepoWithChannelsActivity (request 844). The first api/crypto-withdraw call without an OTP makes
 * the server send one; its message goes to OTPSendActivity (request 101), which repeats the call
 * with the OTP. Every exit returns 844 with a MESSAGE.
 */
public class CryptoSendRequestActivity extends BundleActivity {

    WalletCoinModel coinDetails;
    EditText addressInput, amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_send_request);
        coinDetails = (WalletCoinModel) getIntent().getSerializableExtra("COIN_DETAILS");
        setTitle(getResources().getString(R.string.lblWithdraw) + " " + coinDetails.getCoin());
        ((TextView) findViewById(R.id.sendBalance)).setText(getResources().getString(R.string.staticAvbl) + " " + coinDetails.getMyCoins() + " " + coinDetails.getCoin());
        addressInput = findViewById(R.id.sendAddress);
        amountInput = findViewById(R.id.sendAmount);
        findViewById(R.id.sendButton).setOnClickListener(this::onSendClick);
    }

    private void onSendClick(View view) {
        String address = addressInput.getText().toString().trim();
        String volume = amountInput.getText().toString().trim();
        if (address.isEmpty()) {
            addressInput.setError(getResources().getString(R.string.staticAddress));
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(volume);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            amountInput.setError(getResources().getString(R.string.errorValidAmount));
            return;
        }
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> body = new HashMap<>();
        body.put("coin", coinDetails.getCoin());
        body.put("volume", volume);
        body.put("address", address);
        ApiClient.create(this, ApiService.class).sendCoin("Bearer " + prefs.getString("authorized_oauth_token"), body).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent otp = new Intent(CryptoSendRequestActivity.this, OTPSendActivity.class);
                    otp.putExtra("coin", coinDetails.getCoin());
                    otp.putExtra("volume", volume);
                    otp.putExtra("dest", "address");
                    otp.putExtra("address", address);
                    otp.putExtra("Message", response.body().getMessage());
                    otp.putExtra("SRC", "CryptoSendRequestActivity");
                    otp.putExtra("show_passcode", "false");
                    startActivityForResult(otp, 101);
                } else {
                    // The first message of the reply's error, e.g. the invalid field of a 422.
                    String message;
                    try {
                        JSONObject error = new JSONObject(response.errorBody().string()).getJSONObject("error");
                        message = error.has("errors") ? error.getJSONObject("errors").getJSONArray(error.getJSONObject("errors").names().getString(0)).getString(0)
                                : error.getString("message");
                    } catch (Exception e) {
                        message = getResources().getString(R.string.somethingWentWrong_error);
                    }
                    DialogUtils.showMessage(message, CryptoSendRequestActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), CryptoSendRequestActivity.this, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "done" (sent), "quit" and "logout" end this screen too; back from the OTP screen stays.
        if (requestCode == 101 && data != null && !"".equals(data.getStringExtra("MESSAGE"))) {
            finishWith(data.getStringExtra("MESSAGE"));
        }
    }

    @Override
    public void onBackPressed() {
        finishWith("");
    }

    private void finishWith(String message) {
        setResult(844, ExtrasBuilder.build(prefs, "goingToOtherActivity", "true", "MESSAGE", message));
        finish();
    }
}
