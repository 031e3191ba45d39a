/*
 * Holds the product text and the voucher list attached to a phaze record, with accessors that pass
 * each value through unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class VoucherDetails implements Serializable {
    @Expose
    @SerializedName("How to use")
    private String howToUse;
    @Expose
    @SerializedName("Product Description")
    private String productDescription;
    @Expose
    @SerializedName("Product Name")
    private String productName;
    @Expose
    @SerializedName("Terms and conditions")
    private String termsAndConditions;
    @Expose
    @SerializedName("Vouchers")
    private List<Voucher> vouchers = null;

    public String getHowToUse() {
        return howToUse;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductName() {
        return productName;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
