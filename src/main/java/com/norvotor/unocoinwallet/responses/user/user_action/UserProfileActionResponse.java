package com.norvotor.unocoinwallet.responses.user.user_action;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * Reply to a profile action (password, email, 2FA, nominee, KYC document). required names the
 * check still to pass ("OTP", "2FA", "emailOTP") and is null once the action is done.
 */
public class UserProfileActionResponse extends GenericResponse {
    @SerializedName("required")
    private String required;

    public String getRequired() {
        return required;
    }
}
