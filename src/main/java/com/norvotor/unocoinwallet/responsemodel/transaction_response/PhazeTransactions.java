/*
 * Carries the phaze record nested in a transaction entry, linking an image URL and an order id to
 * a VoucherDetails object.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class PhazeTransactions implements Serializable {
    @SerializedName("image_url")
    String imageUrl;
    @SerializedName("order_id")
    Integer orderId;
    @SerializedName("voucher_details")
    VoucherDetails voucherDetails;

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public VoucherDetails getVoucherDetails() {
        return voucherDetails;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setVoucherDetails(VoucherDetails voucherDetails) {
        this.voucherDetails = voucherDetails;
    }
}
