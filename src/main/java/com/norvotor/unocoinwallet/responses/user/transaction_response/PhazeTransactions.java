/*
 * Holds one order record read from JSON. It binds image_url, order_id and voucher_details to an
 * image link, an order number and a nested PhazeVoucherDetails object, and its accessors only read
 * and replace these fields.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.vouchers.PhazeVoucherDetails;

import java.io.Serializable;


public class PhazeTransactions implements Serializable {
    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("order_id")
    Integer orderId;

    /**
     * The key voucher_details is stored in voucherCardDetails, but its accessors are named for
     * voucher details, so it is the annotation, not the field name, that fixes the JSON binding.
     */
    @SerializedName("voucher_details")
    PhazeVoucherDetails voucherCardDetails;

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public PhazeVoucherDetails getVoucherDetails() {
        return voucherCardDetails;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setVoucherDetails(PhazeVoucherDetails voucherCardDetails) {
        this.voucherCardDetails = voucherCardDetails;
    }
}
