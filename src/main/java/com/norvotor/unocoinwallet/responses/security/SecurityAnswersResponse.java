package com.norvotor.unocoinwallet.responses.security;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to security answers: the next step (required) and the token that goes with it.
 */
public class SecurityAnswersResponse extends com.norvotor.unocoinwallet.responses.GenericResponse implements java.io.Serializable {
    @SerializedName("required")
    private String required;
    @SerializedName("token")
    private String token;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
