package com.norvotor.unocoinwallet.responses.instant;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an instant buy or sell: required is "declaration" when a tax declaration is needed first.
 */
public class BuySellResponse extends com.norvotor.unocoinwallet.responses.GenericResponse implements java.io.Serializable {
    @SerializedName("required")
    private String required;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
