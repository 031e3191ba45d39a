package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;
import org.json.JSONObject;

import intents.ExtrasBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * INR withdrawal to the bank through the channel "NAME" ("DISPLAY_NAME" shown), from the withdraw
 * channels of DepoWithChannelsActivity / DepoWithChannelsActivityNew (request 744). The amount may
 * not pass "INR_BAL", and an unverified account ("isverified" false) cannot withdraw. An OTP is
 * requested (type 8, as OTPWithdrawINRActivity resends it); OTPWithdrawINRActivity (request 101)
 * sends it with the withdrawal and answers "proceed" once it is placed. Every exit returns 744
 * with a MESSAGE ("inr" after a withdrawal, so the caller shows the INR wallet).
 */
public class InrAddWithdrawActivity extends BundleActivity {

    EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inr_add_withdraw);
        setTitle(getResources().getString(R.string.lblWithdraw) + " " + getIntent().getStringExtra("DISPLAY_NAME"));
        ((TextView) findViewById(R.id.withdrawBalance)).setText(getResources().getString(R.string.staticAvbl) + " "
                + prefs.getString("fiat_unicode") + DialogUtils.formatAmount(getIntent().getStringExtra("INR_BAL"), "INR"));
        // NEFT/IMPS rows send "FEE"; the Paytm rows send both Paytm fees and DISPLAY_NAME picks one.
        String fee = getIntent().hasExtra("FEE") ? getIntent().getStringExtra("FEE")
                : getIntent().getStringExtra(getWithdrawType().equals("30_mins") ? "NEFT_FEE" : "IMPS_FEE");
        ((TextView) findViewById(R.id.withdrawFee)).setText(getResources().getString(R.string.lblWithdrawalFee) + ": " + (fee == null ? "0" : fee));
        amountInput = findViewById(R.id.withdrawAmount);
        findViewById(R.id.withdrawButton).setOnClickListener(this::onWithdrawClick);
    }

    /** IMPS is "instant", NEFT "30_mins", any other channel "bank_deposit", as the server names them. */
    private String getWithdrawType() {
        String channel = (getIntent().getStringExtra("NAME") + " " + getIntent().getStringExtra("DISPLAY_NAME")).toUpperCase();
        return channel.contains("IMPS") ? "instant" : channel.contains("NEFT") ? "30_mins" : "bank_deposit";
    }

    private void onWithdrawClick(View view) {
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().replace(",", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        double balance;
        try {
            balance = Double.parseDouble(getIntent().getStringExtra("INR_BAL"));
        } catch (Exception e) {
            balance = 0;
        }
        if (amount <= 0 || amount > balance) {
            amountInput.setError(getResources().getString(R.string.errorValidAmount));
            return;
        }
        if (!getIntent().getBooleanExtra("isverified", false)) {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, 0);
            return;
        }
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> body = new HashMap<>();
        body.put("type", "8");
        ApiClient.create(this, ApiService.class).requestOtp("Bearer " + prefs.getString("authorized_oauth_token"), body).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent otp = new Intent(InrAddWithdrawActivity.this, OTPWithdrawINRActivity.class);
                    otp.putExtra("FIAT", "INR");
                    otp.putExtra("inr", amountInput.getText().toString().replace(",", "").trim());
                    otp.putExtra("channel_name", getIntent().getStringExtra("NAME"));
                    otp.putExtra("withdraw_type", getWithdrawType());
                    otp.putExtra("Message", response.body().getMessage());
                    otp.putExtra("SRC", "InrAddWithdrawActivity");
                    otp.putExtra("show_passcode", "false");
                    startActivityForResult(otp, 101);
                } else {
                    showError(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                DialogUtils.showMessage(getResources().getString(R.string.server_error), InrAddWithdrawActivity.this, 0);
            }
        });
    }

    /** The first message of the reply's error, e.g. the invalid field of a 422. */
    private void showError(ResponseBody errorBody) {
        String message;
        try {
            JSONObject error = new JSONObject(errorBody.string()).getJSONObject("error");
            message = error.has("errors") ? error.getJSONObject("errors").getJSONArray(error.getJSONObject("errors").names().getString(0)).getString(0)
                    : error.getString("message");
        } catch (Exception e) {
            message = getResources().getString(R.string.somethingWentWrong_error);
        }
        DialogUtils.showMessage(message, this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "proceed" means the OTP was accepted with the withdrawal; "quit" and "logout" go up;
        // back stays here.
        if (requestCode == 101 && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "proceed":
                    finishWith("inr");
                    break;
                case "quit":
                case "logout":
                    finishWith(data.getStringExtra("MESSAGE"));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWith("");
    }

    private void finishWith(String message) {
        setResult(744, ExtrasBuilder.build(prefs, "goingToOtherActivity", "true", "MESSAGE", message));
        finish();
    }
}
