package com.norvotor.unocoinwallet.responses.wallet_response.token_actions;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * Reply to a withdraw, transfer, UPI or conversion request. required names the check still to
 * pass ("OTP", "2FA", "emailOTP") and is null once the action is done.
 */
public class WithdrawResponse extends GenericResponse {
    @SerializedName("required")
    private String required;

    public String getRequired() {
        return required;
    }
}
