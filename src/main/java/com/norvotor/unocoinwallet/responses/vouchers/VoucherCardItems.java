/*
 * Groups the card entries of one voucher product: its product and voucher names plus a
 * VoucherCardDetails list read from the items key. VoucherDetailsResponse holds a list of these
 * under card_details.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.user.transaction_response.VoucherCardDetails;

import java.io.Serializable;
import java.util.List;


public class VoucherCardItems implements Serializable {

    @SerializedName("product_name")
    private String productName;
    @SerializedName("voucher_name")
    private String voucherName;
    /**
     * voucherCardDetails is package-private, unlike the two private name fields, so code in the
     * same package can reach it without the accessor.
     */
    @SerializedName("items")
    List<VoucherCardDetails> voucherCardDetails;

    public String getProductName() {
        return productName;
    }

    public List<VoucherCardDetails> getVoucherCardDetails() {
        return voucherCardDetails;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVoucherCardDetails(List<VoucherCardDetails> voucherCardDetails) {
        this.voucherCardDetails = voucherCardDetails;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
}
