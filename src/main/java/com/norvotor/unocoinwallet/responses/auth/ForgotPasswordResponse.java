package com.norvotor.unocoinwallet.responses.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a password recovery request: required names the next step (OTP).
 */
public class ForgotPasswordResponse extends com.norvotor.unocoinwallet.responses.GenericResponse implements java.io.Serializable {
    @SerializedName("required")
    private String required;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
