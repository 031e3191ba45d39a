package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.norvotor.unocoinwallet.responses.vouchers.PhazeVoucherDetails;

import java.io.Serializable;

import rf.b_2;

/**
 * Every field type, PhazeVoucherDetails included, must itself be Serializable, or writing an
 * instance throws NotSerializableException.
 */
public class PhazeTransactions implements Serializable {
    @b_2("image_url")
    String imageUrl;

    @b_2("order_id")
    Integer orderId;

    @b_2("voucher_details")
    PhazeVoucherDetails voucherCardDetails;

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getOrderId() {
        return orderId;
    }

    /**
     * The accessors are named for voucherDetails while the field is voucherCardDetails, so
     * renaming one does not rename the other.
     */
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
