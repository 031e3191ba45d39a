/*
 * Describes one entry in the transaction list as Gson reads it: amount text, a decimal count, an
 * order id, the receiver's amount and coin, status and sub-status codes, a transaction type, a uma
 * value, an update time, a uuid and a volume. Snake_case keys map through @SerializedName, and the
 * other fields use their own names as keys.
 */
package com.norvotor.unocoinwallet.responses.uma;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class UmaTransactionItem implements Serializable {

    /**
     * The amount is text, and decimal is a separate Integer. Neither is applied to the other here.
     */
    String amount;
    /**
     * Boxed Integer fields are null when their key is missing. Unboxing them directly throws
     * NullPointerException.
     */
    Integer decimal;
    @SerializedName("order_id")
    Integer orderId;
    /**
     * The receiver's amount is kept as text, apart from amount.
     */
    @SerializedName("receiver_amount")
    String receiverAmount;
    @SerializedName("receiver_coin")
    String receiverCoin;
    /**
     * The status and subStatus fields are numeric codes stored as received. This class does not
     * interpret them.
     */
    Integer status;
    @SerializedName("sub_status")
    Integer subStatus;
    @SerializedName("transaction_type")
    String transactionType;
    String uma;
    /**
     * The update time stays as raw text, with no date parsing.
     */
    @SerializedName("updated_at")
    String updatedAt;
    String uuid;
    /**
     * Read from volume_millisatoshi as a Double. It is null when that key is absent.
     */
    @SerializedName("volume_millisatoshi")
    Double volumeMillisatoshi;

    public String getAmount() {
        return amount;
    }

    public Integer getDecimal() {
        return decimal;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getReceiverAmount() {
        return receiverAmount;
    }

    public String getReceiverCoin() {
        return receiverCoin;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSubStatus() {
        return subStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getUma() {
        return uma;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public Double getVolumeMillisatoshi() {
        return volumeMillisatoshi;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDecimal(Integer decimal) {
        this.decimal = decimal;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setReceiverAmount(String receiverAmount) {
        this.receiverAmount = receiverAmount;
    }

    public void setReceiverCoin(String receiverCoin) {
        this.receiverCoin = receiverCoin;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubStatus(Integer subStatus) {
        this.subStatus = subStatus;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUma(String uma) {
        this.uma = uma;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVolumeMillisatoshi(Double volumeMillisatoshi) {
        this.volumeMillisatoshi = volumeMillisatoshi;
    }
}
