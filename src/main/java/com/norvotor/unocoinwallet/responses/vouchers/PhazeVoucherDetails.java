/*
 * Holds voucher product details that Gson decodes from keys with spaces and capitals, plus a list
 * of OldVoucherCardDetails from the transaction_response package. Its fields are package-private
 * and its accessors plain, so nothing is computed here.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.user.transaction_response.OldVoucherCardDetails;

import java.io.Serializable;
import java.util.List;


public class PhazeVoucherDetails implements Serializable {

    /**
     * These SerializedName strings contain spaces and capitals, unlike the snake_case strings elsewhere in
     * this package; they must stay exactly as written, character for character.
     */
    @SerializedName("Product Name")
    String productName;

    @SerializedName("Product Description")
    String productDescription;

    @SerializedName("How to use")
    String howToUse;

    @SerializedName("Terms and conditions")
    String termsAndConditions;

    /**
     * The element type is OldVoucherCardDetails, a different class from the VoucherCardDetails
     * used by VoucherCardItems, so a list of one cannot be assigned to a field of the other.
     */
    @SerializedName("Vouchers")
    List<OldVoucherCardDetails> cardDetails;

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object.
     */
    public List<OldVoucherCardDetails> getCardDetails() {
        return cardDetails;
    }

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

    public void setCardDetails(List<OldVoucherCardDetails> cardDetails) {
        this.cardDetails = cardDetails;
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
}
