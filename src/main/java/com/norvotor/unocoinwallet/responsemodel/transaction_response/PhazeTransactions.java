package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import c.c.c.x.c_2;

import java.io.Serializable;

/**
 * Unlike the other models in this package, these fields are package-private rather than private.
 * Classes in this package can therefore read and write them without going through the setters.
 */
public class PhazeTransactions implements Serializable {
    @c_2("image_url")
    String imageUrl;
    @c_2("order_id")
    Integer orderId;
    @c_2("voucher_details")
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
