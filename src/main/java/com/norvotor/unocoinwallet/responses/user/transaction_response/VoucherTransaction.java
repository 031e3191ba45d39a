/*
 * Links a voucher order number to its card_details and meta values, both kept as raw strings
 * rather than nested objects.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class VoucherTransaction implements Serializable {

    /**
     * Any structure inside card_details or meta stays inside the string, so callers must parse it
     * themselves, and an absent key leaves the field null.
     */
    @SerializedName("card_details")
    String cardDetails;

    @SerializedName("meta")
    String meta;

    @SerializedName("order_id")
    Integer orderId;

    public String getCardDetails() {
        return cardDetails;
    }

    public String getMeta() {
        return meta;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setCardDetails(String cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
