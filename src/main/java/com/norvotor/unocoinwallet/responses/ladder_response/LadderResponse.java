package com.norvotor.unocoinwallet.responses.ladder_response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to placing exchange (ladder) orders: required is "declaration" when a tax declaration is needed first.
 */
public class LadderResponse extends com.norvotor.unocoinwallet.responses.GenericResponse implements java.io.Serializable {
    @SerializedName("required")
    private String required;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
