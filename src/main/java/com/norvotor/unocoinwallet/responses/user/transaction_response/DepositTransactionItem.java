package com.norvotor.unocoinwallet.responses.user.transaction_response;

import rf.b_2;

/**
 * The status code and the status text are stored separately, and nothing here keeps them in step.
 */
public class DepositTransactionItem {
    @b_2("amount")
    private String amount;

    @b_2("coin")
    private String coin;

    @b_2("created_at")
    private String createdAt;

    @b_2("deposit_intent_id")
    private String depositIntentId;

    @b_2("destination_address")
    private String destinationAddress;

    /**
     * Boxed, so switching on getStatus() while it is null throws NullPointerException.
     */
    @b_2("status")
    private Integer status;

    @b_2("status_text")
    private String statusText;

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

    public String getDepositIntentId() {
        return depositIntentId;
    }

    public void setDepositIntentId(String depositIntentId) {
        this.depositIntentId = depositIntentId;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
