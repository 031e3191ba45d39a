package com.norvotor.unocoinwallet.responses.user.declaration_form;

import rf.b_2;

/**
 * One declared order. Amount and volume are strings, so no parsing or rounding happens here. This
 * type does not implement Serializable, unlike the other response types.
 */
public class DeclarationTransactionItem {

    @b_2("amount")
    private String amount;
    @b_2("coin")
    private String coin;
    @b_2("created_at")
    private String createdAt;
    /**
     * The e-sign status, request id and order id are boxed Integers, so each may be null. Compare
     * them with equals rather than ==.
     */
    @b_2("esign_doc_status")
    private Integer esignDocStatus;
    @b_2("esign_req_id")
    private Integer esignReqId;
    @b_2("order_id")
    private Integer orderId;
    @b_2("order_type")
    private String orderType;
    @b_2("user_comment")
    private String userComment;
    @b_2("volume")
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
