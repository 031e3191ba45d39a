/*
 * Describes one transaction on a declaration form: amount, coin, volume, order id and type,
 * creation time, user comment, and e-signature request fields. Each field is bound to its JSON key
 * with @SerializedName. Unlike the other classes here it does not implement Serializable, so Java
 * serialization of it, or of an object holding it, fails with NotSerializableException.
 */
package com.norvotor.unocoinwallet.responses.user.declaration_form;

import com.google.gson.annotations.SerializedName;
public class DeclarationTransactionItem {

    /**
     * Amount and volume are strings that keep exactly the digits received. Convert them before any
     * arithmetic.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("coin")
    private String coin;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * The e-sign status, the e-sign request id and the order id are boxed Integers. An absent key
     * yields null rather than 0, so check before unboxing.
     */
    @SerializedName("esign_doc_status")
    private Integer esignDocStatus;
    @SerializedName("esign_req_id")
    private Integer esignReqId;
    @SerializedName("order_id")
    private Integer orderId;
    @SerializedName("order_type")
    private String orderType;
    /**
     * The user comment may be null or empty when none was sent; nothing here substitutes a
     * default.
     */
    @SerializedName("user_comment")
    private String userComment;
    @SerializedName("volume")
    private String volume;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getEsignDocStatus() {
        return esignDocStatus;
    }

    public void setEsignDocStatus(Integer esignDocStatus) {
        this.esignDocStatus = esignDocStatus;
    }

    public Integer getEsignReqId() {
        return esignReqId;
    }

    public void setEsignReqId(Integer esignReqId) {
        this.esignReqId = esignReqId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
