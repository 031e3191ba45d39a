/*
 * Maps one deposit-intent entry from JSON through Gson's SerializedName keys: amount, coin,
 * creation time, intent id, destination address, and a numeric status with its text. Fields absent
 * from the JSON stay null, and accessors neither convert nor check anything.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
public class DepositTransactionItem {
    @SerializedName("amount")
    private String amount;

    @SerializedName("coin")
    private String coin;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * The intent id is kept as a String, so comparisons are by text: "42" and "042" differ even
     * though they read as the same number.
     */
    @SerializedName("deposit_intent_id")
    private String depositIntentId;

    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * status and status_text arrive as two separate keys, and nothing here keeps them consistent,
     * so code that changes one through a setter must change the other too.
     */
    @SerializedName("status")
    private Integer status;

    @SerializedName("status_text")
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
