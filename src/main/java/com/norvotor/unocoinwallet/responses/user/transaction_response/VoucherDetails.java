/*
 * Binds a voucher detail block, whose keys contain spaces and capitals, to camelCase Java fields
 * through Gson's @SerializedName, and keeps the values for getters and setters.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class VoucherDetails implements Serializable {

    /**
     * Gson reads and writes each field under the exact quoted key, so a change in spacing or case
     * leaves the field null on read.
     */
    @SerializedName("How to use")
    private String howToUse;
    @SerializedName("Product Description")
    private String productDescription;
    @SerializedName("Product Name")
    private String productName;
    @SerializedName("Terms and conditions")
    private String termsAndConditions;
    /**
     * Null when the key is absent or before setVouchers is called. Because the class is
     * Serializable, Java serialization of a non-null list also needs Voucher to be serializable.
     */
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
