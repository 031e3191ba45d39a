package com.norvotor.unocoinwallet.responses.wallet_response.reference_number;

import com.google.gson.annotations.SerializedName;

/**
 * Number of INR deposits waiting for a reference number.
 */
public class RefOrderPendingCount implements java.io.Serializable {
    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
