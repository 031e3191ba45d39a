/*
 * Holds an estimate reply: a status string and a VoucherEstimateMessage read from the JSON key
 * message. Unlike most classes in this package it does not implement Serializable.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
public class EstimateResponse {
    @SerializedName("status")
    String status;
    /**
     * The field name differs from its JSON key, message; Gson uses only the annotation.
     */
    @SerializedName("message")
    VoucherEstimateMessage voucherEstimateMessage;

    public String getStatus() {
        return status;
    }

    public VoucherEstimateMessage getVoucherEstimateMessage() {
        return voucherEstimateMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVoucherEstimateMessage(VoucherEstimateMessage voucherEstimateMessage) {
        this.voucherEstimateMessage = voucherEstimateMessage;
    }
}
