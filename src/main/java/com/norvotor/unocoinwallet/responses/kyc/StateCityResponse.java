/*
 * Gson fills the state and city of a PIN code lookup from the "state" and "city" keys; either is
 * null when its key is absent.
 */
package com.norvotor.unocoinwallet.responses.kyc;

import com.google.gson.annotations.SerializedName;

/**
 * State and city of a PIN code.
 */
public class StateCityResponse implements java.io.Serializable {
    @SerializedName("state")
    private String state;
    @SerializedName("city")
    private String city;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
